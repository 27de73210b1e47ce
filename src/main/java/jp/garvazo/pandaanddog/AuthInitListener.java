package jp.garvazo.pandaanddog;

public interface AuthInitListener {
    /**
     * Receives a fresh ID token and whether fetching it succeeded; on failure the token is empty.
     */
    public void finishAuth(String userToken, boolean success);
}
