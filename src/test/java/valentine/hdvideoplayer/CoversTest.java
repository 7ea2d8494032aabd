/*
 * Checks the cover images on the Videos page. A 5 by 3 PNG written into the app's private covers
 * folder, under the name MyImageUtil gives for a video's path, must be shown for that video, while
 * a video without one shows an image 96 pixels wide. The second test scrolls a long list so rows
 * are reused for later videos, and checks that no cover stays on a row whose video has none.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import valentine.hdvideoplayer.utils.MyImageUtil;

public class CoversTest extends AppTest {

    /**
     * Width of the bitmap the row shows, or 0 while it shows none, so waits can poll it without a
     * cast failing.
     */
    private static int shownWidth(AbsListView list, int position) {
        ImageView thumbnail = (ImageView) list.getChildAt(position).findViewById(R.id.thumbnail);
        // Picasso clears the view while a cover loads.
        return thumbnail.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void aVideoShowsItsCoverWhenTheCoversFolderHoldsOne() throws Exception {
        File one = video("v", "One", 1000, 0);
        video("v", "Two", 1000, 0);
        File cover = new File(app.getDir("covers", Context.MODE_PRIVATE), MyImageUtil.getVideoFilename(one.getAbsolutePath()));
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", cover);

        AbsListView list = rows(home(), 2);
        // Waits for the 5-pixel-wide cover, since Picasso fills the view asynchronously.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.thumbnail) instanceof ImageView
                && ((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable
                && shownWidth(list, 0) == 5);
        // The second video has no cover file, so its row must show width 96, not 5.
        assertEquals(96, shownWidth(list, 1));
    }

    @Test
    public void aReusedRowShowsTheDefaultImageForAVideoWithoutACover() throws Exception {
        // Fourteen videos, only the first two with covers, make the list longer than the screen.
        for (int i = 0; i < 14; i++) {
            File file = video("v", "Video " + i, 1000, 0);
            if (i < 2) {
                File cover = new File(app.getDir("covers", Context.MODE_PRIVATE), MyImageUtil.getVideoFilename(file.getAbsolutePath()));
                ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", cover);
            }
        }
        AbsListView list = (AbsListView) home().findViewById(R.id.grid);
        waitFor(() -> list.getChildCount() > 2 && shownWidth(list, 0) == 5 && shownWidth(list, 1) == 5);

        // Scrolled a step at a time, so rows that leave the screen are reused for the ones below.
        while (list.getLastVisiblePosition() < 13) {
            list.scrollListBy(40);
        }
        // Every visible row is expected at width 96; a reused view still holding a 5-pixel cover
        // would fail here.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(96, shownWidth(list, i));
        }
    }
}
