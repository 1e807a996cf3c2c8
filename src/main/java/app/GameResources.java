/*
 * Sets up device-dependent state for the game, drives the main and pause menus, and plays looping
 * background music, with a sine lookup table and an image loader alongside. applyDeviceProfile
 * must run first: it picks screen size and key codes from a profile string, creates the shared
 * GameCanvas and loads the two text images. applyMenuState then reads the stored profile to build
 * menuItems and to restart the music. The music methods share one Player and its MIDI bytes, and
 * soundState selects playing (1) or silent (2); toggleSound swaps between them.
 */
package app;

import game.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameResources {
    public int lineSpacing;
    public static int screenWidth;
    public static int screenHeight;
    public static String deviceProfile;
    public static String gameName;
    public static final Random random = new Random();
    public static int frameRate = 20;
    public static GameCanvas gameCanvas;

    /**
     * Each action has two codes, a keypad constant and a negative device code, and key handlers
     * compare a pressed key against both; applyDeviceProfile sets all fourteen.
     */
    public int fireKey;
    public int fireDeviceKey;
    public int upKey;
    public int upDeviceKey;
    public int downKey;
    public int downDeviceKey;
    public int leftKey;
    public int leftDeviceKey;
    public int rightKey;
    public int rightDeviceKey;
    public int leftSoftKey;
    public int leftSoftDeviceKey;
    public int rightSoftKey;
    public int rightSoftDeviceKey;
    /**
     * 91 entries indexed by whole degrees 0 to 90, rising from 0 to 255; sine() keeps the index in
     * that range.
     */
    private static int[] sineTable = {0, 4, 8, 13, 17, 22, 26, 31, 35,
            40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91,
            95, 100, 104, 108, 112, 116, 120, 124, 128, 131, 135, 139, 143,
            146, 150, 154, 157, 161, 164, 167, 171, 174, 177, 181, 184,
            187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217,
            219, 221, 223, 226, 228, 230, 232, 233, 235, 237, 238,
            240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252,
            253, 254, 254, 255, 255, 255, 255, 255, 255};

    /**
     * Screen size and key codes are set only for the listed profiles; an unknown profile leaves
     * both as they were, still creates the canvas and still loads the text images.
     */
    public final void applyDeviceProfile(String device) {
        if (device.equals("N60") || device.equals("M2") || device.equals("S4")) {
            screenWidth = 176;
            screenHeight = 208;
        } else if (device.equals("N240_320") || device.equals("M3") || device.equals("S3")) {
            screenWidth = 240;
            screenHeight = 320;
        } else if (device.equals("N40") || device.equals("S1") || device.equals("S2") || device.equals("SE1")) {
            screenWidth = 128;
            screenHeight = 128;
        } else if (device.equals("N40_128_160")) {
            screenWidth = 128;
            screenHeight = 160;
        }
        // Stored even when no branch above matched, so later checks in applyMenuState see the raw
        // profile string.
        deviceProfile = device;
        if (deviceProfile.equals("N60") || deviceProfile.equals("N40") || deviceProfile.equals("S1") || deviceProfile.equals("S2") || deviceProfile.equals("S3") || deviceProfile.equals("S4") || deviceProfile.equals("SE1") || deviceProfile.equals("N240_320") || deviceProfile.equals("N40_128_160")) {
            fireKey = Canvas.KEY_NUM5;
            fireDeviceKey = -5;
            upKey = Canvas.KEY_NUM2;
            upDeviceKey = -1;
            downKey = Canvas.KEY_NUM8;
            downDeviceKey = -2;
            leftKey = Canvas.KEY_NUM4;
            leftDeviceKey = -3;
            rightKey = Canvas.KEY_NUM6;
            rightDeviceKey = -4;
            leftSoftKey = Canvas.KEY_STAR;
            leftSoftDeviceKey = -6;
            rightSoftKey = Canvas.KEY_POUND;
            rightSoftDeviceKey = -7;
        } else if (deviceProfile.equals("M2") || deviceProfile.equals("M3")) {
            fireKey = Canvas.KEY_NUM5;
            fireDeviceKey = -20;
            upKey = Canvas.KEY_NUM2;
            upDeviceKey = -1;
            downKey = Canvas.KEY_NUM8;
            downDeviceKey = -6;
            leftKey = Canvas.KEY_NUM4;
            leftDeviceKey = -2;
            rightKey = Canvas.KEY_NUM6;
            rightDeviceKey = -5;
            leftSoftKey = Canvas.KEY_STAR;
            leftSoftDeviceKey = -21;
            rightSoftKey = Canvas.KEY_POUND;
            rightSoftDeviceKey = -22;
        }
        // create game canvas
        gameCanvas = new GameCanvas(screenWidth, screenHeight);
        // load text images
        blackTextImage = GameResources.loadImage("/t/bNT");
        whiteTextImage = GameResources.loadImage("/t/wNT");
    }

    /**
     * Builds menuItems for a menu state: 0 is the main menu and 99 the pause menu; any other value
     * leaves menuItems null. On large-screen profiles, state 0 also reloads the music and applies
     * soundState.
     */
    public final void applyMenuState(int state) {
        // clear current menu items
        if (menuItems != null) menuItems = null;
        // assign menu items according to state
        switch (state) {
            case 0:
                // On these profiles slot 2 of the main menu is left blank and then filled with the
                // sound label, which toggleSound later rewrites.
                if (deviceProfile.equals("N60") || deviceProfile.equals("M2") || deviceProfile.equals("S4") || deviceProfile.equals("N240_320") || deviceProfile.equals("M3") || deviceProfile.equals("S3") || deviceProfile.equals("N40_128_160")) {
                    menuItems = new String[]{"O'yin", "Qo'llanma", "", "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish"};
                    // The old Player is closed before loadMusic replaces it, so only one Player is
                    // open at a time.
                    closeMusic();
                    System.out.println("11111");
                    loadMusic();
                    // soundState starts at 0, which matches neither case: slot 2 stays empty and
                    // the freshly prepared music does not start.
                    switch (soundState) {
                        case 1:
                            menuItems[2] = "Ovoz yo'q";
                            playMusic();
                            break;
                        case 2:
                            menuItems[2] = "Ovoz bor";
                            stopMusic();
                            releaseMusic();
                            break;
                    }
                } else if (deviceProfile.equals("N40") || deviceProfile.equals("S1") || deviceProfile.equals("S2") || deviceProfile.equals("SE1"))

                {
                    menuItems = new String[]{"O'yin", "Qo'llanma", "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish"};
                }
                break;
            case 99:
                menuItems = new String[]{"Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish"};
        }

    }


    public int soundState;
    public int menuCursor;
    public String[] menuItems;
    public int textTop;
    public int softKeyInset;
    public int softKeyBottom;
    /**
     * Stores the text origin, the soft-key inset and the spacing between text lines.
     */
    public void setLayout(int top, int inset, int spacing) {
        textTop = top;
        softKeyInset = inset;
        lineSpacing = spacing;
    }
    public Image blackTextImage;
    public static Image whiteTextImage;

    private Player musicPlayer;
    private byte midiBuffer[];


    /**
     * Any failure creating the MIDI Player is printed and yields null, which callers must handle.
     */
    private static Player createPlayer(byte[] data) {
        Player player = null;
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            player = Manager.createPlayer(in, "audio/midi");
        } catch (Exception e) {
            System.out.println(e);
        }
        return player;
    }

    /**
     * Copies a classpath resource one byte at a time into an array; any exception, including a
     * missing resource, returns null.
     */
    private byte[] readResource(String name) {
        ByteArrayOutputStream out;
        byte[] byteStream = null;
        try {
            //Open the resource.
            DataInputStream dataInputs = new DataInputStream(getClass().getResourceAsStream(name));
            //Create a container for the data.
            out = new ByteArrayOutputStream();
            int c = 0;
            //Read the data from InputStream and write it to ByteArrayOutputStream
            while ((c = dataInputs.read()) > -1) out.write(c);
            //Convert the ByteArrayOutputStream to byte array.
            byteStream = out.toByteArray();
            dataInputs.close();
            out.close();
        } catch (Exception exc) {
        }
        return (byteStream);
    }

    /**
     * Reads the background MIDI into midiBuffer and prepares a Player from it; playback starts
     * only when playMusic is called.
     */
    public final void loadMusic() {
        midiBuffer = readResource("/s/bg.mid");
        prepareMusic();
        readResource("/s/ps.mid");
    }

    /**
     * Drops the MIDI bytes and closes the Player, so music can play again only after loadMusic.
     */
    private void releaseMusic() {
        midiBuffer = null;
        closeMusic();
    }

    /**
     * If createPlayer returns null, prefetch throws, the exception is swallowed and musicPlayer
     * stays null, so playMusic and stopMusic do nothing.
     */
    public final void prepareMusic() {
        try {
            musicPlayer = null;
            musicPlayer = createPlayer(midiBuffer);
            musicPlayer.prefetch();
            musicPlayer.realize();
            // A loop count of -1 makes the MIDI repeat until it is stopped.
            musicPlayer.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    public final void playMusic() {
        try {
            if (musicPlayer != null) musicPlayer.start();
        } catch (Exception ex) {
        }
    }

    private void stopMusic() {
        try {
            if (musicPlayer != null) musicPlayer.stop();
        } catch (Exception exc) {
        }
    }

    /**
     * Setting musicPlayer to null after close turns later play and stop calls into no-ops until
     * prepareMusic runs again.
     */
    public final void closeMusic() {
        try {

            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Writes slot 2 of menuItems, so it expects the large-screen main menu built by
     * applyMenuState(0). From 1 it goes silent and frees the music; from 2 it reloads and starts
     * it; 0 does nothing.
     */
    public final void toggleSound() {
        switch (soundState) {
            case 1:
                menuItems[2] = "Ovoz bor";
                soundState = 2;
                stopMusic();
                releaseMusic();
                break;
            case 2:
                menuItems[2] = "Ovoz yo'q";
                loadMusic();
                soundState = 1;
                playMusic();
                break;
        }
    }


    /**
     * Negative angles are mirrored, and the modulo keeps the index within the 91 entries; for
     * example sine(-30) reads index 30 and returns 128.
     */
    public static int sine(int degree) {
        if (degree < 0) degree = Math.abs(degree);
        return sineTable[degree % 91];
    }

    /**
     * Works through sine(90 - degree): cosine(60) reads sine(30) = 128, and cosine(100) reads
     * sine(-10), which becomes index 10 and returns 44.
     */
    public static int cosine(int degree) {
        return sine(90 - degree);
    }
    // last image loaded; returned again when a load fails
    private static Image loadedImage;
    /**
     * Appends ".png" to the given path; if nothing has loaded yet and this load fails, the result
     * is null.
     */
    public static Image loadImage(String name) {

        String s = name + ".png";
        try {
            loadedImage = Image.createImage(s);
        } catch (Exception serious) {
        }
        return loadedImage;
    }

    public final void setGameName(String _gameName) {
        gameName = _gameName;
    }
}
