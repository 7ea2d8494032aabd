/*
 * Shows a small menu anchored to the bottom of the screen for one video track passed in the
 * launching intent, and runs the action the user picks. The actions are add, move, remove or
 * rename in a playlist, show info, play, share, open the channel's category, or delete the media.
 * init reads the intent extras once and decides which rows are visible from the favourite flag and
 * the track's own data, and onClick dispatches on the tapped view's id. Actions that hand off to
 * another screen finish the menu at once. The move action waits in onActivityResult for a
 * successful result before it broadcasts an update and closes. Remove, rename and delete first ask
 * for confirmation in a dialog.
 */
package valentine.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.utils.MyImageUtil;
import valentine.hdvideoplayer.utils.MyUtils;

public class MenuActivitymain extends Activity implements View.OnClickListener {
    /**
     * Menu rows: each is found in init and, apart from moveFavorite in the non-favourite case,
     * shares this activity as its click listener.
     */
    private TextView menuAddToFavorite, menuShareLink, menuCategory, menuRemoveToFavorite, menuEditFavorite, menuOpenVideo, menuDelete, menuInfo, moveFavorite ;
    private Track mTrack ;
    private MyImageUtil mMyImageUtil;
    /**
     * Filled from getBooleanExtra with a default of false, so they are never null once init has
     * run.
     */
    private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
    /**
     * mPlaylistName stays null when the caller sends no EXTRA_PLAYLIST_NAME, and it is passed as
     * is to the remove and rename database calls; deleteBody is the prefix of the
     * remove-confirmation message.
     */
    private String mPlaylistName, deleteBody;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the activity's window to the bottom edge so the menu appears as a sheet rather than
        // a centred window.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main1);
        // init must run after setContentView because it looks up every row with findViewById.
        init();
    }

    @SuppressLint("WrongConstant")
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // Every later step dereferences mTrack without a check, so the caller has to supply
        // EXTRA_TRACK.
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategory = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuInfo = (TextView) findViewById(R.id.menuInfo);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);
        mTrack.getPath();
        menuShareLink.setText(R.string.share);
          // A track counts as favourite when the caller says so or when MyApp reports it. In that
          // case move and remove are shown and add is hidden, and the move row gets its listener
          // only here. Edit is visible in both branches.
          if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);
        }
        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so a track with no channel title gets no
        // category row.
        CharSequence cname = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(cname)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(cname);
        }
        // When opened from the player the open-video row is hidden; every other row keeps the
        // visibility chosen above.
        if (mIsFromPlayer) {
            menuOpenVideo.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuAddToFavorite:
                // Starts the add-to-playlist screen in a new task with CLEAR_TOP and finishes
                // right away, so no result from that screen comes back here.
                startActivity(new Intent(this, MoveToPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", (Serializable) mTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.moveFavorite:
                    // Request code 20 is the one onActivityResult matches; the menu stays open
                    // until that screen returns.
                    startActivityForResult(new Intent(this, MoveToOtherPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", (Serializable) mTrack), 20);
                break;
            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;
            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;
            case R.id.menuInfo:
                // The info_details format string gets five arguments in this order: title, path,
                // duration, publish date and channel title.
                new AlertDialog.Builder(this).setTitle(R.string.info)
                        .setMessage(getString(R.string.info_details, mTrack.getTitle(), mTrack.getPath(),
                                mTrack.getDuration(), mTrack.getPublishedAt(), mTrack.getChannelTitle()))
                        .setPositiveButton(R.string.ok, null).show();
                break;
            case R.id.menuOpenVideo:
                MyUtils.playVideo(this, mTrack, mIsFromLastView);
                finish();
                break;
            case R.id.menuShareLink:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
                // The chooser is shown only if some activity can handle the intent, otherwise a
                // toast is shown; the menu finishes in both cases.
                if (MyUtils.isCanLaunchIntent(this, shareIntent)) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case R.id.menuCategory:
                // CategoryActivity receives a new Track whose id and title are both the channel
                // title and whose type is "media", not the tapped track itself.
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");
                startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", (Serializable) track));
                finish();
                break;
            case R.id.menuDelete:
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 20 closes the menu. MoveToOtherPlaylistActivity sends
        // it only after a successful move, so a cancelled or failed move leaves the menu open.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // Lets any registered receiver for this action refresh its favourite list after a
            // track has moved.
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }
    private void removeFavorite(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        // Message is the localized prefix, the track name and " ?".
        builder.setMessage(deleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The database removal runs on a new thread and finish is called without waiting
                // for it to complete.
                new Thread(new Runnable() {
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void editFavorite(final Track track) {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate(R.layout.dialog_edit_video, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.titleEdit);
        // If the title is null, name.length() throws; the catch swallows it and the field is
        // simply left without preset text.
        try {
            String name = track.getTitle();
            // The cursor is put at the end of the existing title, ready for appending.
            editText.setText(name);
            editText.setSelection(name.length());
        } catch (Exception e) {
        }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.rename);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The entry is trimmed first, so whitespace-only input counts as empty. It
                    // then shows a toast and returns; the dialog still closes as AlertDialog
                    // buttons do, but the menu stays open.
                    final String str = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        Toast.makeText(MenuActivitymain.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The rename is started on a background thread and finish runs without waiting
                    // for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                public void run() {
                                    MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, str);
                                }
                            }).start();
                        }
                    }).start();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            // The inflated layout holding the EditText becomes the dialog's body.
            builder.setView(dialogView);
            builder.show();
    }

    protected void deleteMedia(final String name, final String path, final String mediaId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title carries a trailing space because the message reuses it directly before the
        // name, followed by " ?" and the path on its own line.
        String str = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(str);
        builder.setMessage(str + name + " ?" + "\n" + path);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // removeMedia runs on the UI thread inside the click handler. A true result
                    // closes the menu, while false or any exception shows the same toast and keeps
                    // the menu open.
                    if (MySql.removeMedia(MenuActivitymain.this, mediaId, path)) {
                        finish();
                    } else {
                        Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
