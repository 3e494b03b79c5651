/*
 * Runs the mapper in the real Spring context to check what reaches the table and what comes back.
 * It then calls the result interceptor directly on hand-built objects to cover the model switch,
 * subclasses, lists and nested models.
 */
package com.telvirel.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbconfig.intercepter.ResultEncryAndDecryInterceptor;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptColumn;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptModel;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.plugin.Invocation;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ExampleApplicationTest {

    @Autowired
    private UserMapper userMapper;

    /**
     * With the switch off, neither the query parameter nor a returned object is rewritten, as the
     * second test shows.
     */
    @EncryptAndDecryptModel(matchingoutsideswitch = false)
    static class PlainUser extends User {
    }

    /**
     * Extends User, so the inherited name and phone must be found through the superclass; the two
     * annotated fields make the interceptor descend into each list element and into the nested
     * model.
     */
    @EncryptAndDecryptModel
    static class Team extends User {

        @EncryptAndDecryptColumn
        private List<User> members;

        @EncryptAndDecryptColumn
        private User leader;
    }

    /**
     * Returns the same instance it was given, which is why callers can cast the result back to
     * PlainUser or Team.
     */
    private static User user(User user, String name, String phone) {
        user.setName(name);
        user.setPhone(phone);
        return user;
    }

    /**
     * Feeds one object through the interceptor as if a handleResultSets call had returned it. The
     * mock answers only the null Statement passed in the args. Assertions afterwards read the
     * original object, so they rely on changes made in place.
     */
    private static void intercept(Object result) throws Throwable {
        ResultSetHandler handler = mock(ResultSetHandler.class);
        when(handler.handleResultSets(null)).thenReturn(new ArrayList<>(List.of(result)));
        new ResultEncryAndDecryInterceptor().intercept(new Invocation(handler,
                ResultSetHandler.class.getMethod("handleResultSets", Statement.class), new Object[] {null}));
    }

    @Test
    void savesCiphertextAndReadsPlainTextBack() {
        userMapper.insertList(List.of(user(new Team(), "张三", "139"), user(new User(), "Bob", "")));

        List<Map<String, Object>> rows = userMapper.selectRows();
        assertEquals(MultipleDesUtils.encryptString("张三"), rows.get(0).get("NAME"));
        // single = true fields are stored per character and joined by '#', so "139" becomes three
        // ciphertexts.
        assertEquals(String.join("#", MultipleDesUtils.encryptString("1"), MultipleDesUtils.encryptString("3"),
                MultipleDesUtils.encryptString("9")), rows.get(0).get("PHONE"));
        assertNull(rows.get(1).get("PHONE"));

        // Finding the row by plain name means the probe's name was encrypted before the query and
        // matched the deterministic ciphertext.
        User found = userMapper.selectByName(user(new User(), "张三", null)).get(0);
        assertEquals("张三", found.getName());
        assertEquals("139", found.getPhone());

        User carol = user(new User(), "Carol", "7");
        userMapper.insert(carol, List.of(user(new User(), "Dave", "8")));
        userMapper.insert(carol, List.of());
        // The second insert reuses carol, so her fields must be back in plain text after the first
        // insert; the empty list leaves a one-row insert.
        assertEquals("Carol", carol.getName());
        assertEquals(2, userMapper.selectByName(carol).size());
        assertEquals("8", userMapper.selectByName(user(new User(), "Dave", null)).get(0).getPhone());
    }

    @Test
    void modelWithSwitchOffIsLeftAloneBothWays() throws Throwable {
        PlainUser probe = (PlainUser) user(new PlainUser(), "Alice", null);
        userMapper.selectByName(probe);
        assertEquals("Alice", probe.getName());

        String encrypted = MultipleDesUtils.encryptString("Alice");
        intercept(user(probe, encrypted, null));
        assertEquals(encrypted, probe.getName());
    }

    @Test
    void decryptsInheritedFieldsListsAndNestedModels() throws Throwable {
        Team team = (Team) user(new Team(), MultipleDesUtils.encryptString("Team"),
                MultipleDesUtils.encryptString("1") + "#" + MultipleDesUtils.encryptString("2"));
        team.members = new ArrayList<>(List.of(user(new User(), MultipleDesUtils.encryptString("Alice"), null)));
        team.leader = user(new User(), MultipleDesUtils.encryptString("Bob"), null);

        intercept(team);
        assertEquals("Team", team.getName());
        // The '#'-joined ciphertexts decrypt to their characters joined with no separator.
        assertEquals("12", team.getPhone());
        assertEquals("Alice", team.members.get(0).getName());
        assertEquals("Bob", team.leader.getName());
    }
}
