/*
 * Checks how MS3D assets load and skin for the note widget. Assets are parsed into a
 * TexturedPlane, and its groups, size, frame count and header are read back. Frames are then set
 * and vertex positions compared against a turn about the page's top edge. Bone weights and held
 * keys are tested by editing the loaded bones and vertices in place. AnimatedModel playback is
 * checked by drawing while the Robolectric main looper advances, and Ms3dParser is fed null, cut
 * and altered streams to confirm it returns false.
 */
package com.elrilia.nextlauncher.widget.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.component.AnimationEndListener;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The stream is closed by try-with-resources as soon as the constructor returns, so
     * TexturedPlane must read everything it needs while it is being constructed.
     */
    private TexturedPlane load(String asset) throws Exception {
        try (InputStream in = context.getAssets().open(asset)) {
            return new TexturedPlane(false, in);
        }
    }

    /**
     * Copies a whole asset into memory so tests can patch or cut the bytes before a parser sees
     * them; the loop ends when read returns 0 or -1.
     */
    private byte[] bytes(String asset) throws Exception {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(asset)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                whole.write(buffer, 0, n);
            }
        }
        return whole.toByteArray();
    }

    @Test
    public void shippedModelsLoadWithGroupSizeAndAnimation() throws Exception {
        TexturedPlane note = load("noteModel.ms3d");
        assertEquals(1, note.getGroupCount());
        assertEquals(2, note.groups[0].getIndexCount());
        assertEquals(100f, note.getSizeX(), 0.001f);
        assertEquals(100f, note.getSizeY(), 0.001f);
        assertTrue(note.hasAnimation());
        assertEquals(300, note.frameCount);
        assertEquals("MS3D000000", note.header.id);

        TexturedPlane tape = load("tapeModel.ms3d");
        assertEquals(30f, tape.getSizeX(), 0.001f);
        assertFalse(tape.hasAnimation());

        // a note lying right of the origin is measured from its own corners
        ByteBuffer shifted = ByteBuffer.wrap(bytes("noteModel.ms3d")).order(ByteOrder.LITTLE_ENDIAN);
        // Adds 100 to the four little-endian floats at byte offsets 17, 32, 47 and 62 of the raw
        // asset. The width must stay 100, so getSizeX works from the spread of those values and
        // not from their distance to zero.
        for (int i = 0; i < 4; i++) {
            shifted.putFloat(17 + i * 15, shifted.getFloat(17 + i * 15) + 100);
        }
        assertEquals(100f, new TexturedPlane(false, new ByteArrayInputStream(shifted.array())).getSizeX(), 0.001f);
    }

    @Test
    public void keyedBoneMovesTheSkinnedVertices() throws Exception {
        TexturedPlane note = load("noteModel.ms3d");
        note.setFrame(0);
        // bottom is kept as a reference and read again after each setFrame without being fetched
        // anew, so setFrame must rewrite each vertex's Vector3 in place rather than replace it.
        Vector3 bottom = note.vertices[0].position;
        assertEquals(-50f, bottom.vy, 0.001f);
        assertEquals(0f, bottom.vz, 0.001f);

        note.setFrame(50);
        // the page turns about its top edge (y 50): the bottom corner keeps its distance to it
        assertNotEquals(0f, bottom.vz, 0.1f);
        assertEquals(100f, (float) Math.hypot(bottom.vy - 50, bottom.vz), 0.01f);
        // vertices[2] lies on the turning edge, so its y of 50 does not change during the turn.
        assertEquals(50f, note.vertices[2].position.vy, 0.001f);

        // By frame 100 the keys have brought the page back to rest, at y -50 again.
        note.setFrame(100);
        assertEquals(-50f, bottom.vy, 0.001f);
    }

    @Test
    public void bonesBlendByWeightAndHoldTheirLastKey() throws Exception {
        TexturedPlane note = load("noteModel.ms3d");
        Vector3 bottom = note.vertices[0].position;
        note.setFrame(50);
        float turnedY = bottom.vy, turnedZ = bottom.vz;

        // past its last rotation key the bone keeps that key's pose
        note.bones[0].rotationKeys = Arrays.copyOf(note.bones[0].rotationKeys, 2);
        note.setFrame(100);
        assertEquals(turnedY, bottom.vy, 0.001f);
        assertEquals(turnedZ, bottom.vz, 0.001f);

        // half on the keyed bone, half on a still one: halfway between the turn and the rest place
        note.bones = new Bone[] { note.bones[0], new Bone() };
        // Weights act as percentages: 50 goes to bone 1, 50 to bone 0, and the third slot carries
        // 0, so it adds nothing.
        note.vertices[0].boneIds = new byte[] { 1, 0, 0 };
        note.vertices[0].weights = new byte[] { 50, 50, 0 };
        note.setFrame(50);
        // Halfway between rest y -50 and turnedY is (turnedY - 50) / 2; for a turnedY of 30 that
        // gives -10. Rest z is 0, so z simply halves.
        assertEquals((turnedY - 50) / 2, bottom.vy, 0.01f);
        assertEquals(turnedZ / 2, bottom.vz, 0.01f);
    }

    @Test
    public void playedRangeReportsItsEndFrameAfterItsDuration() {
        GLView view = new GLView(context);
        AnimatedModel model = new AnimatedModel(0, view, "noteModel.ms3d", false);
        final List<Integer> ends = new ArrayList<Integer>();
        model.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(int frame) {
                ends.add(frame);
            }
        });
        // Plays frames 100 to 120 over 400 ms; the listener should be called once, with the end
        // frame 120.
        model.playAnimation(100, 120, 400);
        GLCanvas canvas = new GLCanvas();
        model.draw(canvas);
        // After 200 ms of main-looper time the range is only half done, so the draw that follows
        // must not report an end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        model.draw(canvas);
        assertTrue(ends.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // At 450 ms the range is over. Two draws still add 120 only once, so the end is reported a
        // single time and not on every later draw.
        model.draw(canvas);
        model.draw(canvas);
        assertEquals(Arrays.asList(120), ends);
    }

    @Test
    public void nullWrongAndTruncatedStreamsAreRefused() throws Exception {
        Ms3dParser parser = new Ms3dParser();
        // The parse target is a loaded tape model, so refused streams are tested against a model
        // that already holds data.
        TexturedPlane target = load("tapeModel.ms3d");
        assertFalse(parser.parse(null, target));

        byte[] bytes = bytes("noteModel.ms3d");
        assertTrue(parser.parse(new ByteArrayInputStream(bytes), target));
        // Cutting off the last 20 bytes must make parse return false rather than accept a partly
        // read model.
        assertFalse(parser.parse(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 20)), target));
        // Changing byte 10 alone is enough for parse to return false, so the parser checks that
        // byte before accepting the data.
        bytes[10] = 3;
        assertFalse(parser.parse(new ByteArrayInputStream(bytes), target));
    }
}
