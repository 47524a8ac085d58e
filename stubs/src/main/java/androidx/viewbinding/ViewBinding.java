/*
 * Stand-in for androidx.databinding:viewbinding, which Google's own repository serves and Maven Central
 * does not: the interface the checked-in bindings under databinding/ implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
