/*
 * Collects a player's name and email and records a score. In local mode it inserts the score into
 * the midlet's top-five table and writes that table to a record store. In submit mode it also
 * sends the score to a web service on a background thread. scoreData is a static serialized copy
 * of the table plus the player's name, email and country. loadScores fills scoreData from record
 * 1, or creates that record from a zero-score template, and saveScores rewrites record 1. setMode
 * picks the mode and fixes the score before the form is used.
 */
package game;

import app.GameResources;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreForm
extends Form
implements CommandListener {
    private HttpConnection connection;
    /**
     * Shared by loadScores and saveScores; holds the text last read from or written to record 1.
     */
    static String scoreData;
    GameMIDlet midlet;
    private Command backCommand;
    private Command okCommand;
    TextField nameField;
    TextField emailField;
    private int score;
    /**
     * Opened for each store operation and set back to null by closeStore.
     */
    private static RecordStore recordStore;
    private boolean submit;

    public ScoreForm(GameMIDlet midlet) {
        super("Achkoni qo'shish");
        this.midlet = midlet;
        this.okCommand = new Command("OK", Command.SCREEN, 1);
        this.backCommand = new Command("Ortga", Command.CANCEL, 1);
        // The name field holds up to 15 characters and the email field up to 30. Both start from
        // the midlet's last values.
        this.nameField = new TextField("Ism:", "", 15, TextField.ANY);
        this.emailField = new TextField("Email:", "", 30, TextField.ANY);
        this.nameField.setString(midlet.playerName);
        this.emailField.setString(midlet.playerEmail);
        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.append(this.nameField);
        this.append(this.emailField);
        this.setCommandListener(this);
    }

    final void setMode(boolean submit, int score) {
        this.submit = submit;
        this.score = score;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.okCommand) {
            // Both fields must be non-empty. Otherwise an error alert shows for 3000 ms and the
            // form stays current underneath it.
            if (this.nameField.getString().length() == 0 || this.emailField.getString().length() == 0) {
                Alert alert = new Alert("ERROR");
                alert.setString("Ism va e-mailni kiriting");
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                this.midlet.display.setCurrent(alert);
                return;
            }
            this.midlet.playerName = this.nameField.getString();
            this.midlet.playerEmail = this.emailField.getString();
            // Local mode saves at once and clears the selector. Submit mode appends a summary and
            // runs submitScore on a new thread, so the HTTP request does not block this callback,
            // which switches straight back to the game screen.
            if (!this.submit) {
                this.saveScores();
                this.midlet.screen.levelScore = 0;
            } else {
                this.append("Ism:" + this.midlet.playerName + "\nEmail: " + this.midlet.playerEmail + "\nMamlakat: " + this.midlet.playerCountry + "\nAchko: " + this.score + "\n");
                new Thread() {
                    public void run() {
                        submitScore();
                    }
                }.start();
            }
            this.midlet.screen.menu.setState(0);
            this.midlet.screen.state = 1;
            this.midlet.display.setCurrent(this.midlet.screen);
        } else if (c == this.backCommand) {
            this.midlet.screen.menu.setState(0);
            this.midlet.screen.state = 1;
            this.midlet.screen.levelScore = 0;
            this.midlet.display.setCurrent(this.midlet.screen);
        }
    }

    public final void saveScores() {
        // Carries the new entry down the table. Whenever a slot holds a lower score, the two
        // entries swap and the displaced one is carried on, so the last entry falls off. With
        // scores 50, 30, 20, 10, 0 and a new 25, the result is 50, 30, 25, 20, 10. An equal score
        // lands below the existing one because the test is strict.
        int newScore = this.score;
        String newName = this.midlet.playerName;
        int i = 0;
        while (i < 5) {
            if (this.midlet.topScores[i] < newScore) {
                int tmpScore = this.midlet.topScores[i];
                this.midlet.topScores[i] = newScore;
                newScore = tmpScore;
                String tmpName = this.midlet.topNames[i];
                this.midlet.topNames[i] = newName;
                newName = tmpName;
            }
            ++i;
        }
        // Each field gets a different delimiter, in a fixed order: five name and score pairs, then
        // name, email and country. The template in loadScores follows the same layout with empty
        // player fields.
        scoreData = this.midlet.topNames[0] + "@" + this.midlet.topScores[0] + "/" + this.midlet.topNames[1] + "*" + this.midlet.topScores[1] + "~" + this.midlet.topNames[2] + "^" + this.midlet.topScores[2] + "(" + this.midlet.topNames[3] + ")" + this.midlet.topScores[3] + "!" + this.midlet.topNames[4] + "#" + this.midlet.topScores[4] + "%" + this.midlet.playerName + "&" + this.midlet.playerEmail + "$" + this.midlet.playerCountry + "+";
        try {
            RecordStore rs;
            byte[] record;
            try {
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bas);
                dos.writeUTF(scoreData);
                record = bas.toByteArray();
                dos.close();
            }
            catch (IOException ioe) {
                // An IOException is turned into a RecordStoreException so that one handler covers
                // both failures.
                throw new RecordStoreException();
            }
            recordStore = rs = RecordStore.openRecordStore("Golden_Nuggets", true);
            // setRecord overwrites record 1, which loadScores creates when the store is empty. If
            // the record is missing, the resulting RecordStoreException is caught and only
            // printed.
            rs.setRecord(1, record, 0, record.length);
            ScoreForm.closeStore();
        }
        catch (RecordStoreException rse) {
            System.out.println("xxxxxxxxx");
        }
    }

    private void submitScore() {
        this.append("Kuting...");
        try {
            // Spaces in the name become underscores before encoding, while email and country are
            // encoded as they are. The request goes out when getResponseCode is called.
            this.connection = (HttpConnection)Connector.open("http://scores.example/backend/scoresubmission.asp?game=" + GameResources.gameName + "&name=" + ScoreForm.encode(this.midlet.playerName.replace(' ', '_')) + "&score=" + this.score + "&series=" + GameResources.deviceProfile + "+&email=" + ScoreForm.encode(this.midlet.playerEmail) + "&country=" + ScoreForm.encode(this.midlet.playerCountry));
            this.connection.getResponseCode();
            // Once a response arrives, all items are removed and OK is taken away, leaving only
            // the back command.
            while (this.size() > 0) {
                this.delete(this.size() - 1);
            }
            this.removeCommand(this.okCommand);
        }
        catch (Exception e) {
            // On any failure the items are removed and a single error line is shown instead.
            e.printStackTrace();
            while (this.size() >= 1) {
                this.delete(this.size() - 1);
            }
            this.append("Aloqa yo'q\n");
        }
        finally {
            try {
                if (this.connection != null) {
                    this.connection.close();
                }
            }
            catch (IOException ioe) {
            }
        }
        // The score is saved locally whether or not the request succeeded.
        this.saveScores();
    }

    // the text as a query value: UTF-8, each byte but letters, digits and -_.!~*'() as %XX
    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        try {
            // A space becomes %20. Byte 0x0A gives 0x10A, whose hex "10a" is cut to "0A", so every
            // escape has exactly two digits.
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.!~*'()".indexOf(b) >= 0) {
                    out.append((char) b);
                }
                else {
                    out.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
                }
            }
        }
        catch (UnsupportedEncodingException uee) {
        }
        return out.toString();
    }

    /**
     * Reads record 1 into scoreData. On a fresh store it writes the zero-score template as the
     * first record, which becomes record 1 for saveScores to overwrite. An empty stored string is
     * also replaced by the template.
     */
    static void loadScores() {
        try {
            RecordStore rs;
            DataInputStream dis;
            ByteArrayInputStream bas;
            byte[] record;
            recordStore = rs = RecordStore.openRecordStore("Golden_Nuggets", true);
            if (rs.getNumRecords() == 0) {
                record = null;
                ByteArrayOutputStream bas2 = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bas2);
                try {
                    try {
                        scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        dos.writeUTF(scoreData);
                        record = bas2.toByteArray();
                        dos.close();
                    }
                    catch (IOException ioe) {
                        System.out.println(ioe);
                        throw new RecordStoreException();
                    }
                    rs.addRecord(record, 0, record.length);
                }
                catch (RecordStoreException rse) {
                    ScoreForm.closeStore();
                    System.out.println(rse);
                }
            } else if ((record = rs.getRecord(1)) != null) {
                try {
                    bas = new ByteArrayInputStream(record);
                    dis = new DataInputStream(bas);
                    scoreData = dis.readUTF();
                    dis.close();
                    if (scoreData.equals("")) {
                        scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                    }
                }
                catch (IOException ioe) {
                }
            }
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
        }
        // This runs after either branch. A second closeStore call does nothing because the
        // reference is already null.
        ScoreForm.closeStore();
    }

    /**
     * Sets recordStore to null whether or not closing succeeds, so each open is closed at most
     * once through this method.
     */
    private static void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            }
            catch (RecordStoreException rse) {
                recordStore = null;
            }
            finally {
                recordStore = null;
            }
        }
    }

}
