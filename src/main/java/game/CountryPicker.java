package game;

import app.GameResources;

import javax.microedition.lcdui.Graphics;

final class CountryPicker {
    private final GameCanvas2 owner;
    private int countryIndex;
    private int cityIndex;
    private String[] letters;
    private String[][] countryNames;


    final void paint(Graphics g) {
        GameCanvas.drawString(g, "Mamlakatni tanlang", GameResources.screenWidth / 2, 105, GameResources.whiteTextImage);
        for (int i = 0; i < 15; i++) {
            if (countryIndex < 15) {
                if (i == countryIndex) {
                    GameCanvas.drawString(g, letters[i], 18 + (i * 10) + 30, 120, owner.core.blackTextImage);
                } else {
                    GameCanvas.drawString(g, letters[i], 18 + (i * 10) + 30, 120, GameResources.whiteTextImage);
                }
            } else if (i == 14) {
                GameCanvas.drawString(g, letters[i + (countryIndex - 14)], 18 + (i * 10) + 30, 120, owner.core.blackTextImage);
            } else {
                GameCanvas.drawString(g, letters[i + (countryIndex - 14)], 18 + (i * 10) + 30, 120, GameResources.whiteTextImage);
            }
        }
        for (int i = 0; i < countryNames[countryIndex].length; i++) {
            if (i == cityIndex) {
                GameCanvas.drawString(g, countryNames[countryIndex][i], GameResources.screenWidth / 2, 22 + (i * 10) + 50 + 10 + 5 + 50, owner.core.blackTextImage);
            } else {
                GameCanvas.drawString(g, countryNames[countryIndex][i], GameResources.screenWidth / 2, 22 + (i * 10) + 50 + 10 + 5 + 50, GameResources.whiteTextImage);
            }
        }
    }

    final void handleKey(int key) {
        if (key == owner.core.leftKey || key == owner.core.leftDeviceKey) {
            countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
            cityIndex = 0;
            return;
        }
        if ((key == owner.core.rightKey) || (key == owner.core.rightDeviceKey)) {
            countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
            cityIndex = 0;
            return;
        }
        if ((key == owner.core.upKey) || (key == owner.core.upDeviceKey)) {
            if (cityIndex <= 0) {
                cityIndex = cityIndex + (countryNames[countryIndex].length - 1);
                return;
            }
            cityIndex = cityIndex - 1;
            return;
        }
        if ((key == owner.core.downKey) || (key == owner.core.downDeviceKey)) {
            if (cityIndex >= countryNames[countryIndex].length - 1) {
                cityIndex = 0;
                return;
            }
            cityIndex = cityIndex + 1;
            return;
        }
        if ((key == owner.core.fireKey) || (key == owner.core.fireDeviceKey)) {
            owner.midlet.playerCountry = countryNames[countryIndex][cityIndex];
            owner.midlet.display.setCurrent(owner.scoreForm);
        }
    }
    CountryPicker(GameCanvas2 owner) {
        this.owner = owner;
        countryIndex = 0;
        cityIndex = 0;
        letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
                "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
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
