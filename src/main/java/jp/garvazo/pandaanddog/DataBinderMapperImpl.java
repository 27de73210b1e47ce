/*
 * Supplies the data binding runtime with one dependency mapper, the base-adapters library's
 * mapper, in a new single-element list on every call.
 */
package jp.garvazo.pandaanddog;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray emptyMap = new SparseIntArray(0);

    /**
     * データバインディングライブラリのDataBinderMapperImplを依存として返す。
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
