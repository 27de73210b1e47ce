/*
 * Lets a caller ask for a user token, handed back through the given AuthInitListener.
 */
package jp.garvazo.pandaanddog;

public interface UserTokenCallback {
    public void getUserToken(AuthInitListener listener);
}
