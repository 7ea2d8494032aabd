package valentine.hdvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command, not part of the test suite (see README): starts HomeActivity on the media
 * stand-in filled from the folder named by -Dvideos, prints the titles that the first page shows
 * and writes the screen to the PNG named by -Dscreenshot (target/home.png by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        media.addFolder(new File(System.getProperty("videos")));
        int videos = column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", null).size();
        HomeActivity home = home();
        AbsListView list = (AbsListView) home.findViewById(R.id.grid);
        waitFor(() -> list.getCount() == videos && list.getChildCount() > 0 == videos > 0);
        for (String title : titles(list)) {
            System.out.println(title);
        }

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/home.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
