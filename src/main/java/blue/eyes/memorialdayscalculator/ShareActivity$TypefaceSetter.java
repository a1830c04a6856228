package blue.eyes.memorialdayscalculator;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A Runnable that applies the held typeface to the held TextView when run, so the change can be
 * posted for later.
 */
public final class ShareActivity$TypefaceSetter implements Runnable {
  public final TextView textView;
  
  public final Typeface typeface;
  
  public ShareActivity$TypefaceSetter(TextView paramTextView, Typeface paramTypeface) {
    this.textView = paramTextView;
    this.typeface = paramTypeface;
  }
  
  @Override
  public final void run() {
    this.textView.setTypeface(this.typeface);
  }
}
