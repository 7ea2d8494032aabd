/*
 * Screen that reads a playlist name and hands it back as a result. Ok trims the text and, if
 * nothing is left, shows a toast and stays open; otherwise it returns RESULT_OK with the trimmed
 * name in EXTRA_ALBUM_TITLE. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package valentine.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a playlist name and returns it in EXTRA_ALBUM_TITLE; the caller creates the playlist.
 */
public class MakePlaylistActivity extends Activity implements View.OnClickListener {

	private EditText mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_playlist);
		mName = (EditText) findViewById(R.id.titleEdit);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok:
				// Trimmed so "  Road " is saved as "Road" and an all-space name counts as empty.
				String name = mName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(this, R.string.empty_field, Toast.LENGTH_LONG).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
				finish();
				break;
			case R.id.cancel:
				finish();
				break;
		}
	}
}
