/*
 * Animation listener that brings a week button back in line with its checked state when its
 * animation ends or is cancelled. It sets the text color to WeekButton.o when the button is
 * checked and to WeekButton.n otherwise. It also snaps the button's check-circle drawable to the
 * matching bounds. Both callbacks do the same work, so the final look is the same whether the
 * animation completes or is cut short.
 */
package widget.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.appeaser.sublimepickerlibrary.recurrencepicker.WeekButton;

public final class WeekButtonAnimListener extends AnimatorListenerAdapter {
    public final CheckCircleDrawable.ToggleListener owner;

    public WeekButtonAnimListener(WeekButton.a owner) {
		this.owner = owner;
    }
	
    @Override
    public final void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		
        // With a null owner, the callback does nothing beyond the superclass call.
        if (owner != null) {
			((WeekButton.a)this.owner).weekButton.setTextColor(((WeekButton.a)owner).weekButton.isChecked() ? WeekButton.o : WeekButton.n);
			WeekButton.a owner = ((WeekButton.a)this.owner);
            CheckCircleDrawable checkCircleDrawable = owner.weekButton.k;
            boolean checked = owner.weekButton.isChecked();
			
            // The drawable is updated only when its flag differs, which avoids cancelling its
            // animation and redrawing when it is already in sync.
            if (checkCircleDrawable.checked != checked) {
                checkCircleDrawable.checked = checked;
                checkCircleDrawable.updateBounds();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.owner != null) {
            ((WeekButton.a)this.owner).weekButton.setTextColor(((WeekButton.a)owner).weekButton.isChecked() ? WeekButton.o : WeekButton.n);
            CheckCircleDrawable checkCircleDrawable = ((WeekButton.a)this.owner).weekButton.k;
            boolean checked = ((WeekButton.a)owner).weekButton.isChecked();
			
            if (checkCircleDrawable.checked != checked) {
                checkCircleDrawable.checked = checked;
                checkCircleDrawable.updateBounds();
            }
        }
    }
}
