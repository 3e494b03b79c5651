create table t_user (
    id bigint auto_increment primary key,
    name varchar(255),
    phone varchar(2048)
);
