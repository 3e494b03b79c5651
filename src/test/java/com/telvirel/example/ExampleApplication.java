/*
 * Runs as a Spring Boot app that scans all of com.telvirel, so interceptors in other packages are
 * registered along with the mapper. The runner turns each argument into a User and inserts them in
 * one statement. It then prints the raw rows and the results of a query for each name.
 */
package com.telvirel.example;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例：参数为 name:phone，保存后打印表中的密文，再按 name 查询并打印解密结果
 */
@SpringBootApplication(scanBasePackages = "com.telvirel")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public CommandLineRunner runner(UserMapper userMapper) {
        return args -> {
            if (args.length == 0) {
                return;
            }
            List<User> users = new ArrayList<>();
            for (String arg : args) {
                // Limit 2 keeps later colons in the phone, so "a:b:c" gives name "a" and phone
                // "b:c"; an argument with no colon gives an empty phone.
                String[] parts = arg.split(":", 2);
                User user = new User();
                user.setName(parts[0]);
                user.setPhone(parts.length > 1 ? parts[1] : "");
                users.add(user);
            }
            userMapper.insertList(users);
            System.out.println("表中的数据：");
            userMapper.selectRows().forEach(System.out::println);
            System.out.println("按 name 查询：");
            for (User user : users) {
                userMapper.selectByName(user).forEach(System.out::println);
            }
        };
    }
}
