/*
 * Each frame interpolates the angle linearly, sets the camera's depth, turns the camera about the
 * Y axis, and copies the camera's matrix into the transformation. The camera is created in
 * initialize, so the animation has to be initialized before any frame is applied; the view system
 * does this before running it. Translating by the centre before and after the rotation makes the
 * turn pivot on (centerX, centerY) instead of the view's top-left corner.
 */
package cn.dordator.shequ.widget.animator;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画, 从 fromDegrees 转到 toDegrees; reverse 为真时Z轴深度随时间加大, 否则减小
 */
public class Rotate3dAnimation extends Animation {
    public final float fromDegrees;
    public final float toDegrees;
    public final float centerX;
    public final float centerY;
    public final float depthZ;
    public final boolean reverse;
    public Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 0 to 90 degrees, the halfway point gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore bracket the changes, so each frame starts from an untransformed camera
        // instead of adding to the previous frame.
        camera.save();
        if (reverse) {
            // With reverse the depth grows from 0 to depthZ over the animation; otherwise it
            // shrinks from depthZ to 0.
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the origin before the camera matrix is applied and back afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
