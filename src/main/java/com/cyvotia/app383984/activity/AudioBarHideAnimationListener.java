/*
 * Hides a view when its animation finishes by setting it to GONE, so it stops taking layout space;
 * start and repeat events do nothing, and the stored activity is not read by any of these methods.
 */
package com.cyvotia.app383984.activity;

import android.view.View;
import android.view.animation.Animation;

final class AudioBarHideAnimationListener implements Animation.AnimationListener
{
    private WebViewActivity activity;
    private View view;
    
    AudioBarHideAnimationListener(WebViewActivity pActivity, View pView)
    {
        this.activity = pActivity;
        this.view = pView;
    }

    @Override
    public final void onAnimationEnd(Animation pAnimation)
    {
        // Runs only once the animation has ended, so the view stays drawn for the whole animation
        // and disappears only at its end.
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation pAnimation)
    {
    }

    @Override
    public final void onAnimationStart(Animation pAnimation)
    {
    }
}
