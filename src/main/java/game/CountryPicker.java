/*
 * Draws and drives a country chooser on the game canvas. A strip of fifteen letters sits above the
 * list of countries for the selected letter. handleKey moves the letter with left and right and
 * the country with up and down, wrapping at both ends of each. Fire stores the chosen name in the
 * MIDlet and switches the display to the owner's score form. Key codes and text images come from
 * the owner's GameResources, and paint reads the same two indices that handleKey updates.
 */
package game;

import app.GameResources;

import javax.microedition.lcdui.Graphics;

final class CountryPicker {
    private final GameCanvas2 owner;
    private int letterIndex;
    private int countryIndex;
    private String[] letters;
    private String[][] countryNames;


    final void paint(Graphics g) {
        GameCanvas.drawString(g, "Mamlakatni tanlang", GameResources.screenWidth / 2, 105, GameResources.whiteTextImage);
        // Slot i is drawn at x = 48 + 10 * i, and the selected letter uses the black text image.
        for (int i = 0; i < 15; i++) {
            if (letterIndex < 15) {
                if (i == letterIndex) {
                    GameCanvas.drawString(g, letters[i], 18 + (i * 10) + 30, 120, owner.core.blackTextImage);
                } else {
                    GameCanvas.drawString(g, letters[i], 18 + (i * 10) + 30, 120, GameResources.whiteTextImage);
                }
            } else if (i == 14) {
                // From the sixteenth letter on, the strip scrolls so the selected letter sits in
                // the last slot: with letterIndex 20, slots 0 to 14 show letters 6 to 20, and "u"
                // is highlighted at x = 188.
                GameCanvas.drawString(g, letters[i + (letterIndex - 14)], 18 + (i * 10) + 30, 120, owner.core.blackTextImage);
            } else {
                GameCanvas.drawString(g, letters[i + (letterIndex - 14)], 18 + (i * 10) + 30, 120, GameResources.whiteTextImage);
            }
        }
        // Country i is drawn centred at y = 137 + 10 * i.
        for (int i = 0; i < countryNames[letterIndex].length; i++) {
            if (i == countryIndex) {
                GameCanvas.drawString(g, countryNames[letterIndex][i], GameResources.screenWidth / 2, 22 + (i * 10) + 50 + 10 + 5 + 50, owner.core.blackTextImage);
            } else {
                GameCanvas.drawString(g, countryNames[letterIndex][i], GameResources.screenWidth / 2, 22 + (i * 10) + 50 + 10 + 5 + 50, GameResources.whiteTextImage);
            }
        }
    }

    /**
     * Left and right reset countryIndex to 0, because the country lists differ in length and the
     * old index may not exist under the new letter.
     */
    final void handleKey(int key) {
        if (key == owner.core.leftKey || key == owner.core.leftDeviceKey) {
            // Left from the first letter wraps to index 25, the last letter; right from 25 wraps
            // back to 0.
            letterIndex = letterIndex <= 0 ? letterIndex + 25 : letterIndex - 1;
            countryIndex = 0;
            return;
        }
        if ((key == owner.core.rightKey) || (key == owner.core.rightDeviceKey)) {
            letterIndex = letterIndex >= 25 ? 0 : letterIndex + 1;
            countryIndex = 0;
            return;
        }
        if ((key == owner.core.upKey) || (key == owner.core.upDeviceKey)) {
            // Up from the first country jumps to the last; down from the last returns to the
            // first.
            if (countryIndex <= 0) {
                countryIndex = countryIndex + (countryNames[letterIndex].length - 1);
                return;
            }
            countryIndex = countryIndex - 1;
            return;
        }
        if ((key == owner.core.downKey) || (key == owner.core.downDeviceKey)) {
            if (countryIndex >= countryNames[letterIndex].length - 1) {
                countryIndex = 0;
                return;
            }
            countryIndex = countryIndex + 1;
            return;
        }
        // Only fire leaves the picker: it records the highlighted name and shows the score form.
        if ((key == owner.core.fireKey) || (key == owner.core.fireDeviceKey)) {
            owner.midlet.playerCountry = countryNames[letterIndex][countryIndex];
            owner.midlet.display.setCurrent(owner.scoreForm);
        }
    }
    CountryPicker(GameCanvas2 owner) {
        this.owner = owner;
        letterIndex = 0;
        countryIndex = 0;
        letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
                "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        // One row per letter, 26 in all, and each ends with "other", so every letter has at least
        // one entry and countryIndex 0 is always valid.
        countryNames = new String[][]{{"Algeria", "O'zbekiston", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
                {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
                {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
                {"Denmark", "other"},
                {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
                {"Finland", "France", "other"},
                {"Germany", "Ghana", "Greece", "other"},
                {"Hungary", "other"},
                {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
                {"Jamaica", "Japan", "Jordan", "other"},
                {"Kazakhstan", "Kenya", "Kuwait", "other"},
                {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
                {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
                {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
                {"Oman", "other"},
                {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
                {"Qatar", "other"},
                {"Romania", "Russia", "other"},
                {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
                {"Tanzania", "Thailand", "Turkey", "other"},
                {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
                {"Venezuela", "Vietnam", "other"},
                {"other"},
                {"other"},
                {"Yemen", "other"},
                {"Zambia", "Zimbabwe", "other"}};
    }
}
