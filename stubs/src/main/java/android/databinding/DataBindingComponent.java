// Stand-in for the data binding runtime: not the real library; the app has no binding adapters,
// so the component declares nothing.
package android.databinding;

public interface DataBindingComponent {
}
