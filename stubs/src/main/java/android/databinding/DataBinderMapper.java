/** Stand-in for the data binding library's DataBinderMapper (not served here): only collectDependencies. */
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
