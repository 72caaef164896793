package cn.dordator.shequ.emoji;

import android.view.View;

/** Told of the keys of the EmojiKeyboardFragment. */
public interface OnEmojiClickListener {

	/** An emoji key was tapped. */
	void onEmojiClick(Emojicon emojicon);

	/** The delete key at the end of the keyboard was tapped. */
	void onDeleteButtonClick(View view);
}
