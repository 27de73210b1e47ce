package jp.garvazo.pandaanddog.auth;

public interface AuthCallback {
    /**
     * On failure userToken is an empty string. On success it carries the user's uid.
     */
    void onFinishAuthInit(String userToken, boolean success);
}
