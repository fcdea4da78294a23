/*
 * Fixed integer codes for the four built-in roles and several special group ids, with helpers that
 * pass role codes through and map role names to codes.
 */
package me.selsarel.chestprotect.group.role;

import me.selsarel.chestprotect.util.TextUtil;

@Deprecated
public class GroupRole {

    public final static int OWNER = 0;
    public final static int ADMIN = 1;
    public final static int MEMBER = 2;
    public final static int VISITOR = 3;
    public final static int LIMIT_ID = 10000;
    public final static int PUBLIC_GROUP_ID = 100001;
    public final static int SERVER_GROUP_ID = 99999;
    public final static int CONSOLE_GROUP_ID = 99998;
    /**
     * NONE shares the value 0 with OWNER, so a stored 0 cannot tell the two apart.
     */
    public final static int NONE = 0;
    public final static int DEFAULT_GROUP_ID = 100000;

    /**
     * Each case returns its own value and any other id, such as 100000, falls through unchanged,
     * so the result always equals the input.
     */
    public static int normalize(int id) {

        switch (id) {
            case 0:
                return OWNER;
            case 1:
                return ADMIN;
            case 2:
                return MEMBER;
            case 3:
                return VISITOR;
        }

        return id;
    }

    public static int getId(String string) {

        // Lower-cases first, so "Admin" gives 1; any name outside the four roles throws.
        switch (TextUtil.toLower(string)) {
            case "owner":
                return OWNER;
            case "admin":
                return ADMIN;
            case "member":
                return MEMBER;
            case "visitor":
                return VISITOR;
        }

        throw new IllegalArgumentException("The default role " + string + " does not exist. Could not retrieve role id.");
    }
}
