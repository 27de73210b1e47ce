/** Stand-in for the data binding library's own DataBinderMapperImpl (not served here): a mapper with no dependencies. */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
