/*
 * An ImageButton that holds tint settings for its background and its image in two helpers. It
 * notifies those helpers whenever the drawable state, background or image changes. The background
 * helper takes every background change and background tint setter. The image helper, a z0_2, has
 * a() called after each image change, and its m field is cast to TintState to store the image tint
 * list, the mode and their set flags. levelLocked works with setImageDrawable: until setImageLevel
 * is called, each new drawable's level is saved on the helper and restored after the drawable is
 * installed.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.internal.clearcut.z0_2;

import resources.DrawableLoader;
import tint.TintState;

public class TintImageButton extends ImageButton{
       /**
        * Assigned only after the superclass constructor returns, so overrides reached during that
        * constructor find it null, which the null checks in this class allow for.
        */
       public final z0_2 imageHelper;
       /**
        * Becomes true on the first setImageLevel call and nothing in this class resets it; from
        * then on, new drawables keep whatever level they arrive with.
        */
       public boolean levelLocked = false;
       public final BackgroundTintHelper backgroundHelper;

       /**
        * Order matters: the context is checked before the view is built, the theme once the view
        * exists, and both helpers then read their attributes from the same set and style.
        */
       public TintImageButton(Context context, AttributeSet attributeSet, int i) {
              super(checkContext(context), attributeSet, i);
              ViewThemeCheck.check(this, getContext());

              BackgroundTintHelper backgroundHelperVar = new BackgroundTintHelper(this);
              backgroundHelper = backgroundHelperVar;
              backgroundHelperVar.loadFromAttributes(attributeSet, i);

              z0_2 imageHelperVar = new z0_2(this);
              imageHelper = imageHelperVar;
              imageHelperVar.e(attributeSet, i);
       }

       // Runs the context check before the superclass constructor.
       private static Context checkContext(Context context) {
              ContextCheck.check(context);
              return context;
       }

       @Override
       public final void drawableStateChanged() {
              // Super runs first so the new drawable state is in place before either helper is
              // notified.
              super.drawableStateChanged();
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;
              if(backgroundHelperVar != null) {
                     backgroundHelperVar.applyTint();
              }

              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     imageHelperVar.a();
              }
       }

       public ColorStateList getSupportBackgroundTintList() {
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;

              // Returns null while the helper is not yet assigned, as during superclass
              // construction.
              return backgroundHelperVar != null ? backgroundHelperVar.getTintList() : null;
       }

       public PorterDuff.Mode getSupportBackgroundTintMode() {
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;

              return backgroundHelperVar != null ? backgroundHelperVar.getTintMode() : null;
       }

       public ColorStateList getSupportImageTintList() {
              ColorStateList colorStateList = null;

              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     // Yields null both when the helper is not set and when no image tint has been
                     // stored, rather than a default list.
                     TintState tintInfo = (TintState)imageHelperVar.m;
                     if(tintInfo != null) {
                            colorStateList = (ColorStateList)tintInfo.list;
                     }
              }

              return colorStateList;
       }

       public PorterDuff.Mode getSupportImageTintMode() {
              PorterDuff.Mode mode = null;

              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     TintState tintInfo = (TintState)imageHelperVar.m;
                     if(tintInfo != null) {
                            mode = (PorterDuff.Mode)tintInfo.mode;
                     }
              }

              return mode;
       }

       @Override
       public final boolean hasOverlappingRendering() {
              // A RippleDrawable background always reports no overlapping rendering; otherwise the
              // superclass decides.
              return !(((ImageView)this.imageHelper.l).getBackground() instanceof RippleDrawable) && super.hasOverlappingRendering();
       }

       @Override
       public void setBackgroundDrawable(Drawable drawable) {
              super.setBackgroundDrawable(drawable);
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;
              if (backgroundHelperVar != null) {
                     // The helper is notified only after super has installed the new background.
                     backgroundHelperVar.onBackgroundDrawableSet();
              }
       }

       @Override
       public void setBackgroundResource(int i) {
              super.setBackgroundResource(i);
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;
              if (backgroundHelperVar != null) {
                     // The resource id is passed on after the superclass has loaded it.
                     backgroundHelperVar.onBackgroundResourceSet(i);
              }
       }

       @Override
       public void setImageBitmap(Bitmap bitmap) {
              super.setImageBitmap(bitmap);
              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     // A bitmap replaces the image drawable, so the helper is notified just as for
                     // other image setters.
                     imageHelperVar.a();
              }
       }

       @Override
       public void setImageDrawable(Drawable drawable) {
              // The level is captured before super replaces the drawable and put back afterwards.
              // For example, a drawable arriving at level 5 is saved as k = 5, and after
              // super.setImageDrawable and a() the view's drawable is set back to level 5.
              z0_2 imageHelperVar = this.imageHelper;
              if (imageHelperVar != null) {
                     // remember the new drawable's level unless a level was set explicitly
                     if (drawable != null && !this.levelLocked) {
                            imageHelperVar.k = drawable.getLevel();
                     }
              }

              super.setImageDrawable(drawable);
              if (imageHelperVar != null) {
                     imageHelperVar.a();
                     if (!this.levelLocked) {
                            ImageView imageView = ((ImageView)imageHelperVar.l);
                            // The view's drawable is null when a null drawable was passed, so the
                            // level restore is skipped.
                            if (imageView.getDrawable() != null) {
                                   imageView.getDrawable().setLevel(imageHelperVar.k);
                            }
                     }
              }
       }

       @Override
       public void setImageLevel(int i) {
              super.setImageLevel(i);
              // The lock is set after super, so this call applies normally and only later
              // drawables stop having their level saved.
              this.levelLocked = true;
       }

       @Override
       public void setImageResource(int i) {
              // Loads the drawable itself instead of calling super.setImageResource, sets it on
              // the view held in the helper's l field, then calls a().
              z0_2 imageHelperVar = this.imageHelper;
              ImageView imageView = ((ImageView)imageHelperVar.l);
              // A resource id of 0 clears the image by setting a null drawable.
              Drawable k = i != 0? DrawableLoader.getDrawable(imageView.getContext(), i): null;
              if(k != null) {
                     DrawableSupport.prepare(k);
              }

              imageView.setImageDrawable(k);
              imageHelperVar.a();
       }

       @Override
       public void setImageURI(Uri uri) {
              super.setImageURI(uri);
              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     imageHelperVar.a();
              }
       }

       public void setSupportBackgroundTintList(ColorStateList colorStateList) {
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;
              if (backgroundHelperVar != null) {
                     // Background tint setters forward to the helper and do nothing while it is
                     // unassigned.
                     backgroundHelperVar.setTintList(colorStateList);
              }
       }

       public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
              BackgroundTintHelper backgroundHelperVar = this.backgroundHelper;
              if (backgroundHelperVar != null) {
                     backgroundHelperVar.setTintMode(mode);
              }
       }

       public void setSupportImageTintList(ColorStateList colorStateList) {
              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     // The TintState is created on the first image tint call, so the list and mode
                     // setters share one instance afterwards.
                     if(imageHelperVar.m == null) {
                            imageHelperVar.m = new TintState(0);
                     }

                     TintState tintInfo = (TintState)imageHelperVar.m;
                     tintInfo.list = colorStateList;
                     // The flag is set even when the list is null, so a null list is still stored
                     // as an explicit value.
                     tintInfo.hasList = true;
                     imageHelperVar.a();
              }
       }

       public void setSupportImageTintMode(PorterDuff.Mode mode) {
              z0_2 imageHelperVar = this.imageHelper;
              if(imageHelperVar != null) {
                     if(imageHelperVar.m == null) {
                            imageHelperVar.m = new TintState(0);
                     }

                     TintState tintInfo = (TintState)imageHelperVar.m;
                     tintInfo.mode = mode;
                     // Mirrors the list setter: the mode and its flag go into the shared
                     // TintState, then a() is called.
                     tintInfo.hasMode = true;
                     imageHelperVar.a();
              }
       }
}
