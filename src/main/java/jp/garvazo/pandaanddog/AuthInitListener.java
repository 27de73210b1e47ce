package jp.garvazo.pandaanddog;

public interface AuthInitListener {
    /**
     * Receives the user id and whether that user is blocked.
     */
    public void finishAuth(String uid, boolean blocked);
}
