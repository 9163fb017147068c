/*
 * Renders the edge lighting view into a bitmap and reads single pixels to check colours, corner
 * masking, gradient rotation and the notch cutout. Each test sets preferences first, then drawEdge
 * starts the overlay service for the installed chat app, lets looper time pass for layout and
 * draws the view synchronously. The last test calls getPreference directly to check which keys it
 * reads.
 */
package com.garvolor.edgemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DS_EdgeLightingViewTest {
    static final String CHAT = DS_OverlayServiceTest.CHAT;

    @Before
    public void setUp() {
        // With the choreographer paused, animation frames run only when the test advances the
        // clock, so the drawn state stays fixed.
        ShadowChoreographer.setPaused(true);
        DS_OverlayServiceTest.installRedIconChat();
    }

    /** Shows the chat app's overlay with edge lighting on, lays it out and draws the edge view. */
    static Bitmap drawEdge() {
        DS_MainActivityTest.prefs().edit().putBoolean("edge_enable", true).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DS_OverlayService.class).putExtra("package", CHAT);
        View edge = DS_OverlayServiceTest.showOverlay(start).findViewById(R.id.edge_view);
        // Advances the main looper so the added window is measured and laid out before its size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Bitmap bitmap = Bitmap.createBitmap(edge.getWidth(), edge.getHeight(), Bitmap.Config.ARGB_8888);
        edge.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-420dpi")
    public void edgesAreLitInTheSetColourWithTheCornersMasked() {
        // One colour mixed with itself lights the whole edge evenly.
        DS_MainActivityTest.prefs().edit().putBoolean("edgeLightingColorExtractEnable", false)
                .putInt("edgeLightingColor", Color.BLUE).putBoolean("edgeLightingMixedColorEnable", true)
                .putInt("edgeLightingMixedColor", Color.BLUE).putInt("color_rounded_corners", Color.GREEN).commit();
        Bitmap bitmap = drawEdge();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // 360 dp at 420 dpi, a density of 2.625, gives 945 px of width.
        assertEquals(945, width);
        // Pixels two in from each edge lie inside the lit stroke, while the centre stays
        // transparent.
        assertEquals(Color.BLUE, bitmap.getPixel(width / 2, 2));
        assertEquals(Color.BLUE, bitmap.getPixel(2, height / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(width / 2, height - 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(width / 2, height / 2));
        // 27 dp at density 2.625 is a 70 px corner.
        assertEquals(Color.GREEN, bitmap.getPixel(1, 1));
        // (50, 0) and (width - 51, 0) both lie within the 70 px corner, so the mask colour covers
        // them on both sides.
        assertEquals(Color.GREEN, bitmap.getPixel(50, 0));
        assertEquals(Color.GREEN, bitmap.getPixel(width - 51, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-420dpi")
    public void rotationTurnsTheGradientByTheAngleInDegrees() {
        DS_MainActivityTest.prefs().edit().putBoolean("edgeLightingColorExtractEnable", false)
                .putInt("edgeLightingColor", Color.BLUE).putBoolean("edgeLightingRotationEnable", true).commit();
        drawEdge();
        DS_EdgeLightingView edge = DS_OverlayServiceTest.windows().get(0).findViewById(R.id.edge_view);
        // 100 units past the start is half a turn: the gradient runs straight across, so the
        // whole left edge has one colour.
        ValueAnimator halfTurn = ValueAnimator.ofFloat(-24900.0F, -24900.0F);
        // Fraction 0 with equal start and end values pins the animated value at -24900, and
        // calling onAnimationUpdate directly applies it without running any frame.
        halfTurn.setCurrentFraction(0);
        edge.onAnimationUpdate(halfTurn);
        Bitmap bitmap = Bitmap.createBitmap(edge.getWidth(), edge.getHeight(), Bitmap.Config.ARGB_8888);
        edge.draw(new Canvas(bitmap));
        assertEquals(bitmap.getPixel(2, 500), bitmap.getPixel(2, bitmap.getHeight() - 300));
    }

    @Test
    public void notchOnTheTopEdgeTakesTheIconColourAndTheEdgeTransparency() {
        // Mixed colour extraction takes its colour from the red adaptive icon, and the assertions
        // check that transparency 50 gives the bar and the notch the same lowered alpha.
        DS_MainActivityTest.prefs().edit().putBoolean("edgeLightingMixedColorEnable", true)
                .putBoolean("edgeLightingMixedColorExtractEnable", true).putInt("edgeLightingTransparency", 50)
                .putBoolean("is_notch_enable", true).putInt("notch_width", 100).putInt("notch_height", 40).commit();
        Bitmap bitmap = drawEdge();
        // At mid-width, y = 30 falls inside the notch drawn on the top edge.
        int notch = bitmap.getPixel(bitmap.getWidth() / 2, 30);
        int bar = bitmap.getPixel(1, bitmap.getHeight() / 2);
        // Only the RGB channels are compared here, because the alpha is checked separately against
        // the bar.
        assertEquals(Color.RED, Color.rgb(Color.red(notch), Color.green(notch), Color.blue(notch)));
        assertTrue(Color.alpha(bar) < 255);
        // A tolerance of 1 allows for rounding when both alphas are derived from the same
        // transparency.
        assertEquals(Color.alpha(bar), Color.alpha(notch), 1);
        // 80 px left of centre is already outside the notch, where nothing is drawn.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(bitmap.getWidth() / 2 - 80, 30));
    }

    @Test
    public void listedAndUnlistedAppsBothTakeTheirRotationAndSpeed() {
        DS_Constants.setSharedPreferenceStringList(RuntimeEnvironment.getApplication(), "app_list", Collections.singletonList(CHAT));
        // The chat app is listed, so its prefixed keys must win; the mail app is not, so it falls
        // back to the global rotation and speed.
        DS_MainActivityTest.prefs().edit().putBoolean("edgeLightingRotationEnable", true).putInt("edgeLightingSpeed", 1200)
                .putBoolean(CHAT + "_edgeLightingRotationEnable", false).putInt(CHAT + "_edgeLightingSpeed", 3400).commit();
        DS_EdgeLightingView view = new DS_EdgeLightingView(RuntimeEnvironment.getApplication());
        // setPackageName is static, so the package is shared by every instance and must be set
        // before each getPreference call reads it.
        DS_EdgeLightingView.setPackageName(CHAT);
        view.getPreference(RuntimeEnvironment.getApplication());
        assertFalse(view.edge_rotation);
        assertEquals(3400, view.edge_speed);
        DS_EdgeLightingView.setPackageName("com.example.mail");
        view.getPreference(RuntimeEnvironment.getApplication());
        assertTrue(view.edge_rotation);
        assertEquals(1200, view.edge_speed);
    }
}
