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

    private static int shownWidth(AbsListView list, int position) {
        ImageView thumbnail = (ImageView) list.getChildAt(position).findViewById(R.id.thumbnail);
        return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aVideoShowsItsCoverWhenTheCoversFolderHoldsOne() throws Exception {
        File one = video("v", "One", 1000, 0);
        video("v", "Two", 1000, 0);
        File cover = new File(app.getDir("covers", Context.MODE_PRIVATE), MyImageUtil.getVideoFilename(one.getAbsolutePath()));
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", cover);

        AbsListView list = rows(home(), 2);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.thumbnail) instanceof ImageView
                && ((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable
                && shownWidth(list, 0) == 5);
        assertEquals(96, shownWidth(list, 1));
    }
}
