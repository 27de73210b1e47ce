package jp.garvazo.pandaanddog.auth;

public interface AuthCallback {
    /**
     * On failure uid is an empty string.
     */
    void onFinishAuthInit(String uid, boolean success);
}
