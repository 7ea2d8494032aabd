/*
 * Checks the home screen's search field. A search action filters the Videos rows to titles
 * containing the text, empty text brings all back, and only a touch on the close icon clears it.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import valentine.hdvideoplayer.view.MyAutoCompleteTextView;

public class SearchTest extends AppTest {

    @Test
    public void searchShowsTitlesThatContainTheTextAndEmptyTextShowsAll() throws Exception {
        video("v", "My cat", 1000, 0);
        video("v", "Dog", 1000, 0);
        HomeActivity home = home();
        rows(home, 2);
        MyAutoCompleteTextView search = (MyAutoCompleteTextView) home.findViewById(R.id.search);

        search.setText("cat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polled until one row, My cat, remains, since the filter may apply after the action.
        waitFor(() -> titles(rows(home, 1)).equals(Collections.singletonList("My cat")));

        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("My cat", "Dog"), titles(rows(home, 2)));
    }

    @Test
    public void onlyATapOnTheCloseIconClearsTheField() {
        MyAutoCompleteTextView search = (MyAutoCompleteTextView) home().findViewById(R.id.search);
        search.setText("cat");

        tap(search, 1);
        assertEquals("cat", search.getText().toString());
        // One pixel left of the right padding, where the close icon is expected; the tap at x=1
        // left the text alone.
        tap(search, search.getWidth() - search.getPaddingRight() - 1);
        assertEquals("", search.getText().toString());
    }

    /**
     * A down then an up at the same instant, halfway down the field.
     */
    private static void tap(MyAutoCompleteTextView field, float x) {
        long now = SystemClock.uptimeMillis();
        float y = field.getHeight() / 2f;
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
