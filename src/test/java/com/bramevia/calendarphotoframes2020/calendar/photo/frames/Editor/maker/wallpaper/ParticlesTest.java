package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The rules the wallpaper's particles move by: direction, wrap round the screen, push from a tap. */
@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {
    static final int HEIGHT = 200;

    static Object call(Object particle, String name, Object... args) throws Exception {
        for (Method method : particle.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method.invoke(particle, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static float get(Object particle, String name) throws Exception {
        return (Float) call(particle, name);
    }

    static Object[] kinds() {
        Bitmap art = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        return new Object[]{new Snow_Particles(art, HEIGHT, 100), new Heart_ToUp(art, HEIGHT, 100, 0),
                new Bubble_to_up(art, HEIGHT, 100)};
    }

    /**
     * Moved with the flag the service passes, snow falls and comes back above the screen, hearts
     * and bubbles rise and come back below it.
     */
    @Test
    public void eachKindMovesItsWayAndWrapsRound() throws Exception {
        Object[] particles = kinds();
        boolean[] flags = {true, true, false};
        int[] ways = {1, -1, -1};
        for (int k = 0; k < particles.length; k++) {
            Object p = particles[k];
            int size = ((Bitmap) call(p, "getBitmap")).getHeight();
            int wraps = 0;
            float speed = 0;
            for (int step = 0; step < 300; step++) {
                float y = get(p, "getY");
                call(p, "handleFalling", flags[k]);
                float now = get(p, "getY");
                if ((now - y) * ways[k] > 0) {
                    speed = (now - y) * ways[k];
                    assertTrue(p.getClass().getSimpleName() + " on screen", ways[k] > 0 ? now < HEIGHT : now > -size);
                } else {
                    wraps++;
                    assertEquals(p.getClass().getSimpleName() + " re-enters at the far edge", ways[k] > 0 ? -size : HEIGHT, now, 0f);
                    assertTrue(p.getClass().getSimpleName() + " wraps once past the edge", ways[k] > 0 ? y + speed >= HEIGHT : y - speed <= -size);
                }
            }
            assertTrue(p.getClass().getSimpleName() + " wrapped", wraps > 0);
        }
    }

    /**
     * A tap pushes the particle away from it, 8 px a frame on each axis decaying by a tenth; after
     * 20 frames the touch ends and the next tap pushes 8 px again.
     */
    @Test
    public void aTapPushesAwayWithADecayingPushUntilTheTouchEnds() throws Exception {
        for (Object p : kinds()) {
            call(p, "setTouched", true);
            float x = get(p, "getX"), y = get(p, "getY");
            // Tap below and right of the centre: pushed up and left.
            call(p, "handleTouched", x + 15, y + 15);
            assertEquals(x - 8, get(p, "getX"), 0.001f);
            assertEquals(y - 8, get(p, "getY"), 0.001f);
            // Tap above and left of the centre: pushed down and right, by a tenth less.
            call(p, "handleTouched", x - 20, y - 20);
            assertEquals(x - 8 + 7.2f, get(p, "getX"), 0.001f);
            assertEquals(y - 8 + 7.2f, get(p, "getY"), 0.001f);
            for (int i = 2; i < 19; i++) {
                call(p, "handleTouched", -100f, -100f);
            }
            assertTrue(p.getClass().getSimpleName() + " still pushed after 19 frames", (Boolean) call(p, "isTouched"));
            call(p, "handleTouched", -100f, -100f);
            assertFalse(p.getClass().getSimpleName() + " touch ends after 20 frames", (Boolean) call(p, "isTouched"));
            x = get(p, "getX");
            call(p, "handleTouched", -100f, -100f);
            assertEquals(x + 8, get(p, "getX"), 0.001f);
        }
    }
}
