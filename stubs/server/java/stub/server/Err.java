// Stand-in for the program's backend (see StubServer): the error codes it answers with.
package stub.server;

/**
 * Error codes of the stand-in server: the ones the app's ServerError knows (http.ErrorCode and
 * ABROAD_PLAN_NULL). Failures it has no code for go out as UNKNOWN with a message saying what
 * went wrong.
 */
final class Err {
    static final int LOGIN_INVALID = 1001;
    static final int USER_INVALID = 1003;
    static final int VERIFY_CODE = 1006;
    static final int PASSWORD = 1007;
    static final int LACK_UID_TOKEN = 1019;
    static final int TOKEN_INVALID = 1020;
    static final int USER_EXISTS = 1024;
    static final int ABROAD_PLAN_NULL = 3001;
    static final int UNKNOWN = 9999;
    /** Bad or missing parameters, unknown ids, refused codes: no code of their own in the app. */
    static final int PARAM = UNKNOWN;
    static final int NOT_FOUND = UNKNOWN;

    private Err() {
    }
}
