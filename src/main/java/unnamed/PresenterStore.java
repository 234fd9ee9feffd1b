package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps presenters and models across a configuration change in a retained, view-less fragment
 * found by its tag, each object under its class name.
 */
public class PresenterStore {

	private final HolderFragment holder;

	public PresenterStore(FragmentManager fm, String tag) {
		// Finds the holder an earlier instance of the activity left behind.
		HolderFragment found = (HolderFragment) fm.findFragmentByTag(tag);
		if (found == null) {
			found = new HolderFragment();
			// The commit runs later, so the holder is not found by tag until it has executed.
			fm.beginTransaction().add(found, tag).commit();
		}
		holder = found;
	}

	/**
	 * True on a first start, telling the caller to build and add new objects.
	 */
	public boolean isEmpty() {
		return holder.objects.isEmpty();
	}

	public void add(Object o) {
		// Keyed by runtime class name, so a second object of the same class replaces the first.
		holder.objects.put(o.getClass().getName(), o);
	}

	public Object get(String className) {
		return holder.objects.get(className);
	}

	public static class HolderFragment extends Fragment {
		final Map<String, Object> objects = new HashMap<>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this instance, and so the map, when the activity is recreated.
			setRetainInstance(true);
		}
	}
}
