/*
 * Adds a clear button to an autocomplete text field. The close icon is set as the right compound
 * drawable, and a touch listener empties the text when a tap ends over it. Each of the three
 * constructors calls init once the superclass has built the view.
 */
package valentine.hdvideoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import valentine.hdvideoplayer.R;

@SuppressLint("AppCompatCustomView")
public class MyAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Field initializers run after the superclass constructor returns and before init, so the
     * drawable is ready there.
     */
    private Drawable imgCloseButton = getResources().getDrawable(R.drawable.ic_close_small);

    public MyAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {

        // setCompoundDrawables draws each drawable with the bounds it already has, so without this
        // the icon would have empty bounds and not show.
        imgCloseButton.setBounds(0, 0, imgCloseButton.getIntrinsicWidth(), imgCloseButton.getIntrinsicHeight());

        //Set the drawables
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], imgCloseButton, getCompoundDrawables()[3]);

        //Clear the text when the close button on the right is tapped
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The null check lets the listener do nothing once code elsewhere has removed the
                // right drawable.
                if (getCompoundDrawables()[2] != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // The hit area is the strip left of the right padding. For example, a
                        // width of 500, padding 20 and an icon 48 wide clear the text for x > 432.
                        if (motionEvent.getX() > getWidth() - getPaddingRight() - imgCloseButton.getIntrinsicWidth()) {
                            setText("");
                        }
                    }
                }
                // Returning false leaves the event to the normal handling, so cursor placement and
                // the dropdown still work.
                return false;
            }
        });
    }
}
