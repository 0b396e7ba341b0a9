/*
 * Describes one segment of an animated value: a start and end value over a frame range, with an
 * interpolator that may be absent. Frames become fractions of the composition's length, computed
 * on first request and cached, and containsProgress tests a fraction against that span. The typed
 * getters unbox the generic values once and keep the result. A keyframe built from a single value
 * has no composition, covers progress 0 to 1 and counts as a hold.
 */
package com.airbnb.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

   private final LottieComposition composition;

   public final T startValue;
   public T endValue;
   public final Interpolator interpolator;
   public final float startFrame;
   /**
    * endFrame and endValue can change after construction, but getEndProgress caches its result, so
    * a change to endFrame after the first read has no effect on progress.
    */
   public Float endFrame;

   /**
    * Float.MIN_VALUE marks a progress that has not been computed yet.
    */
   private float startProgress = Float.MIN_VALUE;
   private float endProgress = Float.MIN_VALUE;

   public PointF cp1 = null;
   public PointF cp2 = null;

   public Keyframe(LottieComposition composition, T startKey, T endKey, Interpolator interpolator, float startFrame, Float endFrame) {
      this.composition = composition;
      this.startValue = startKey;
      this.endValue = endKey;
      this.interpolator = interpolator;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   /**
    * With no composition the progress getters return 0 and 1, and the null interpolator makes
    * isHold true.
    */
   public Keyframe(T value) {
      composition = null;
      startValue = value;
      endValue = value;
      interpolator = null;
      startFrame = Float.MIN_VALUE;
      endFrame = Float.MAX_VALUE;
   }

   /**
    * The span is half-open: with start 0.25 and end 0.5, progress 0.5 lies outside this keyframe.
    */
   public boolean containsProgress(float progress) {
      return progress >= getStartProgress() && progress < getEndProgress();
   }

   // -3987645.8f and 784923401 mark a cached value that has not been read yet.
   private float startValueFloat = -3987645.8f;

   public float getStartValueFloat() {
      if (startValueFloat == -3987645.8f) {
         // Throws ClassCastException if startValue is not a Float, and NullPointerException if it
         // is null; the other typed getters behave the same way.
         startValueFloat = (Float) startValue;
      }
      return startValueFloat;
   }

   private int startValueInt = 784923401;

   public int getStartValueInt() {
      if (startValueInt == 784923401) {
         startValueInt = (Integer) startValue;
      }
      return startValueInt;
   }

   private float endValueFloat = -3987645.8f;

   public float getEndValueFloat() {
      if (endValueFloat == -3987645.8f) {
         endValueFloat = (Float) endValue;
      }
      return endValueFloat;
   }

   private int endValueInt = 784923401;

   public int getEndValueInt() {
      if (endValueInt == 784923401) {
         endValueInt = (Integer) endValue;
      }
      return endValueInt;
   }

   public boolean isHold() {
      return interpolator == null;
   }

   public float getStartProgress() {
      if (composition == null) {
         return 0f;
      }
      if (startProgress == Float.MIN_VALUE) {
         // Example: startFrame 30, composition start 0, 120 frames long gives 0.25.
         startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
      }
      return startProgress;
   }

   public float getEndProgress() {
      if (composition == null) {
         return 1f;
      }
      if (endProgress == Float.MIN_VALUE) {
         // With no end frame the keyframe runs to the end of the composition.
         if (endFrame == null) {
            endProgress = 1f;
         } else {
            float startProgress = getStartProgress();
            // Example: start 0.25, frames 30 to 60, 120 frames long gives 0.25 + 0.25 = 0.5.
            float durationFrames = endFrame - startFrame;
            float durationProgress = durationFrames / composition.getDurationFrames();
            endProgress = startProgress + durationProgress;
         }
      }
      return endProgress;
   }

   @Override
   public String toString() {
      return "Keyframe{" +
            "startValue=" + startValue +
            ", endValue=" + endValue +
            ", startFrame=" + startFrame +
            ", endFrame=" + endFrame +
            ", interpolator=" + interpolator +
            '}';
   }
}
