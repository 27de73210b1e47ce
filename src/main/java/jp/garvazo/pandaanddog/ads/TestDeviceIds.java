/*
 * Returns a new list of four fixed id strings on each call, and each ad class adds every id to its
 * request builder.
 */
package jp.garvazo.pandaanddog.ads;

import java.util.ArrayList;
import java.util.List;

public class TestDeviceIds {
    public static List<String> getTestDeviceIds() {
        List<String> ids = new ArrayList<>();
        ids.add("909E773EF8758425727EA0FE7C91E9F9");
        ids.add("A75C99291EF36B5520727FA141DF5C58");
        ids.add("85811C7553E0D37E89D3D0EFBA243661");
        ids.add("8A2D9C25FF2C0042A9CBA644E914D22F");
        return ids;
    }
}
