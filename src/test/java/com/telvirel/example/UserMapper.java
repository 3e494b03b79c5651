/*
 * MyBatis mapper whose statements the interceptors see. The inserts carry User objects to encrypt,
 * and selectByName takes a User as its query parameter. selectRows returns bare maps, so its
 * values stay as stored.
 */
package com.telvirel.example;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface UserMapper {

    /**
     * A lone unannotated List parameter is bound as list, which the foreach iterates.
     */
    @Insert("<script>insert into t_user (name, phone) values "
            + "<foreach collection='list' item='user' separator=','>(#{user.name}, #{user.phone})</foreach></script>")
    int insertList(List<User> users);

    @Insert("<script>insert into t_user (name, phone) values (#{user.name}, #{user.phone})"
            + "<foreach collection='others' item='other'>, (#{other.name}, #{other.phone})</foreach></script>")
    int insert(@Param("user") User user, @Param("others") List<User> others);

    @Select("select id, name, phone from t_user where name = #{name}")
    List<User> selectByName(User probe);

    /**
     * Ordering by id lets callers index rows in insertion order.
     */
    @Select("select id, name, phone from t_user order by id")
    List<Map<String, Object>> selectRows();
}
