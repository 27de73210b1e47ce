/*
 * Checks that the app's DataBinderMapperImpl lists exactly one dependency, whose class must equal
 * the base adapters library mapper exactly, since getClass is compared with equals.
 */
package jp.garvazo.pandaanddog;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBinderMapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    @Test
    public void collectDependenciesGivesTheLibraryMapper() {
        List<DataBinderMapper> d = new DataBinderMapperImpl().collectDependencies();
        assertEquals(1, d.size());
        assertEquals(com.android.databinding.library.baseAdapters.DataBinderMapperImpl.class, d.get(0).getClass());
    }
}
