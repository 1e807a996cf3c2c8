/*
 * Runs a full-screen game canvas as a state machine keyed by the int field state. paint draws the
 * current screen and advances it, keyPressed sends keys to it, and both change state to move
 * between screens. A timer task made in the constructor fires every 60 ms. The splash, waiting and
 * play screens advance their counters or the game from inside paint, so they only progress while
 * paints happen. The shared tick counter is reset on the splash-to-image, waiting-to-scores and
 * restart transitions.
 */
package game;

import app.GameResources;
import app.engine.GameEngine;
import app.engine.GameRenderer;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends FullCanvas
{
  /**
   * Frame counter shared by the splash (-1), black (-3) and waiting (12) screens; each of them
   * expects it to start near 0.
   */
  int tick;
  
  /**
   * Screen code: -1 splash, 0 full-screen image, 1 menu, 3 play, -3 black hold, -4 score table, 8
   * background only, 10 country picker, 11 level and score digits, 12 waiting for scores; -10 only
   * reacts to fire and has no paint case.
   */
  int state;
  
  /**
   * Set from session.score when screen 11 is confirmed, cleared by restart and overwritten by
   * every showMessage call.
   */
  int levelScore;

   MenuState menu;

  public GameMIDlet midlet;

  
  Image background;

   ScoreForm scoreForm;

  
  ScoreScreen scoreScreen;

   CountryPicker countryPicker;

   GameResources core;

   private GameLoop gameScreen;

   GameEngine session;

   GameRenderer renderer;

   boolean paused;
  
  /**
   * Ensures one ProgressThread per visit to the waiting screen; cleared only when the score table
   * is left with the fire key.
   */
  private boolean threadStarted;

   private GameTimerTask task;

  public GameCanvas2(GameMIDlet midlet, GameResources core)
  {
    this.midlet = midlet;
    this.core = core;
    session = new GameEngine();
    session.resources = core;
    renderer = new GameRenderer(session);
    session.setView(renderer);
    // Starts on the splash screen with tick at its default 0.
    state = -1;
    renderer.centerImage = GameResources.loadImage("/l_s60");
    
    task = new GameTimerTask(this);
    // The task first runs after 1 ms and then every 60 ms.
    Timer timer = new Timer();
    timer.schedule(task, 1, 60);
  }
  
  final void restart()
  {
    tick = 0;
    state = 3;
    paused = false;
    levelScore = 0;
    // The GameLoop is built on the first restart and reused with resetState afterwards.
    if (gameScreen == null)
      gameScreen = new GameLoop(this);
    else
      gameScreen.resetState();
    // After this, drawBackground needs background reloaded before any screen that calls it is
    // painted.
    background = null;
  }
  
  public final void paint(Graphics g)
  {
    switch (state)
    {
      case -1:
        // splash screen with loading bar
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.drawImage(renderer.centerImage, GameResources.screenWidth / 2, GameResources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        tick++;
        
        // Black track of the loading bar, 100 px wide, drawn until the red bar has filled it.
        if (tick < 105)
        {
          g.setColor(0, 0, 0);
          g.fillRect((GameResources.screenWidth - 100) / 2, GameResources.screenHeight - 20, 100, 6);
        }
        
        if (tick <= 105 && tick >= 5)
        {
          // These two checks change the fill speed. Entering at tick 11 gives 12 then 13, a net +2
          // per paint. Entering at 30 gives 31, 32, then back to 31, a net +1. So the fill speed
          // is +1 up to 10, +2 from about 10 to 15, +1 to 60, +2 to 90 and +1 after that.
          if (tick > 10 && tick <= 90)
            tick++;
          if (tick > 15 && tick <= 60)
            tick--;
          g.setColor(0xff0000);
          g.fillRect((GameResources.screenWidth - 100) / 2, GameResources.screenHeight - 20, tick - 5, 6);
            
        }
          
        // Above 90 tick only grows by 1, so it lands on 106 exactly: entering at 105 gives 106,
        // and no bar is drawn on that frame.
        switch (tick)
        {
          case 106:
            state = 0;
            tick = 0;
            renderer.centerImage = null;
            renderer.centerImage = GameResources.loadImage("/it");
            // Music is loaded, the sound state is set to 1, and any open player is closed before
            // it is prepared and started.
            core.loadMusic();
            core.soundState = 1;
            core.closeMusic();
            core.prepareMusic();
            core.playMusic();
            break;
        }
        break;
      case -3:
        g.setColor(0x000000);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        tick++;
        switch (tick)
        {
          // Holds tick at 20 while the black screen waits for the fire key.
          case 21:
            tick--;
            break;
        }
        break;
      case -4:
        drawBackground(g);
        scoreScreen.font.setStyle(0);
        if (scoreScreen.entries != null)
        {
          int y = scoreScreen.top + 15;
          g.setColor(0xffffff);
          // White 140x95 frame with a 2 px black inset; the rows are 15 px apart under a header
          // row.
          g.fillRect(53, y, 140, 95);
          g.setColor(0x000000);
          g.fillRect(55, y + 2, 136, 91);
          g.setColor(0xffffff);
          for (int i = 0; i < 5; i++)
          {
            // Reads entries[scroll] to entries[scroll+4]. With scroll up to 5, the array needs at
            // least 10 slots.
            if (scoreScreen.entries[scoreScreen.scroll + i] != null)
              scoreScreen.font.drawString(g, scoreScreen.entries[scoreScreen.scroll + i], 123, y + 20 + i * 15, Graphics.HCENTER | Graphics.TOP);
            g.drawLine(57, y + 16 + i * 15, 188, y + 16 + i * 15);
          }
          scoreScreen.font.drawString(g, "Ism", 105, y + 7, Graphics.HCENTER | Graphics.TOP);
          scoreScreen.font.drawString(g, "Achko", 158, y + 7, Graphics.HCENTER | Graphics.TOP);
          scoreScreen.font.drawString(g, "Yo'q", 70, y + 7, Graphics.HCENTER | Graphics.TOP);
          scoreScreen.font.setStyle(1);
          scoreScreen.font.drawString(g, "Dunyo achkosi", 123, scoreScreen.top, Graphics.HCENTER | Graphics.TOP);
        }
        else
        {
          // A null entries array means the loader got no data, so only the error text is shown.
          scoreScreen.font.drawString(g, "Couldn't retrieve", GameResources.screenWidth >> 1, scoreScreen.top + 40, Graphics.HCENTER | Graphics.TOP);
          scoreScreen.font.drawString(g, "data from the server.", GameResources.screenWidth >> 1, scoreScreen.top + 45, Graphics.HCENTER | Graphics.TOP);
        }
        break;
      case 0:
        g.drawImage(renderer.centerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        break;
      case 1:
        menu.paint(g);
        break;
     case 3:
        if (!paused)
        {
          // Each paint both draws and advances the game, so game speed follows the 60 ms paint
          // rate.
          gameScreen.render(g);
          gameScreen.update();
        }
        else
        {
          g.setColor(0x000000);
          g.fillRect((GameResources.screenWidth - 100) / 2, GameResources.screenHeight / 2 - 20, 100, 20);
          GameCanvas.drawString(g, "- PAUZA -", GameResources.screenWidth / 2, GameResources.screenHeight / 2 - 15, GameResources.whiteTextImage);
        }
        break;
      case 8:
        drawBackground(g);
        break;
      case 10:
        drawBackground(g);
        countryPicker.paint(g);
        break;
      case 11:
        g.setColor(0x000000);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        drawBackground(g);
        g.drawImage(renderer.centerImage, GameResources.screenWidth / 2, 110, Graphics.HCENTER | Graphics.TOP);
        // Level and score are drawn with the renderer's digit images below the centre image and
        // the bar image.
        GameRenderer.drawDigits(g, renderer.countImages, GameResources.screenWidth / 2, 135, session.level, 9, 1);
        g.drawImage(renderer.barImage, GameResources.screenWidth / 2, 170, Graphics.HCENTER | Graphics.TOP);
        GameRenderer.drawDigits(g, renderer.countImages, GameResources.screenWidth / 2, 195, session.score, 9, 1);
        break;
      case 12:
        drawBackground(g);
        GameCanvas.drawString(g, "Kuting", GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.whiteTextImage);
        tick++;
        // tick cycles 0 to 20, so tick / 4 draws 0 to 5 animated dots.
        if (tick > 20)
          tick = 0;
        for (int i = 0; i < tick / 4; i++)
          GameCanvas.drawString(g, ".", GameResources.screenWidth / 2 - 10 + i * 5, GameResources.screenHeight / 2 + 10, GameResources.whiteTextImage);
        // The loader starts on the second frame of each cycle, only once, because of
        // threadStarted.
        if (tick == 1 && !threadStarted)
        {
          ProgressThread pr = new ProgressThread(this);
          pr.start();
          threadStarted = true;
        }
        // Once the thread marks the scores as loaded, the table replaces the waiting screen.
        if (scoreScreen != null && scoreScreen.loaded)
        {
          state = -4;
          tick = 0;
        }
        break;
    }
  }
  public final void keyPressed(int i)
  {
    switch (state)
    {
      case -4:
        // Fire returns to the menu and drops the score data, so the next visit loads it again.
        if (i == core.fireKey || i == core.fireDeviceKey)
        {
          state = 1;
          menu.setState(0);
          scoreScreen = null;
          threadStarted = false;
          return;
        }
        if (i == scoreScreen.core.downKey || i == scoreScreen.core.downDeviceKey)
        {
          // Scroll is kept between 0 and 5.
          if (scoreScreen.scroll < 5)
            scoreScreen.scroll++;
        }
        else if (i == scoreScreen.core.upKey || i == scoreScreen.core.upDeviceKey)
        {
          if (scoreScreen.scroll > 0)
            scoreScreen.scroll--;
        }
        else if (i == scoreScreen.core.fireKey || i == scoreScreen.core.fireDeviceKey)
        {
          scoreScreen.midlet.screen.menu.setState(0);
          scoreScreen.midlet.display.setCurrent(scoreScreen.midlet.screen);
        }
        return;
      case 1:
        menu.handleKey(i);
        return;
      case 10:
        countryPicker.handleKey(i);
        return;
      case 0:
        if (i == core.fireKey || i == core.fireDeviceKey)
        {
          renderer.centerImage = null;
          // A new menu is built in mode 0 and its background is loaded before state 1 paints it.
          menu = new MenuState(this, 0);
          background = GameResources.loadImage("/mbg"); 
          state = 1;
          return;
        }
      break;
      case -10:
        if (i == core.fireKey || i == core.fireDeviceKey)
        {
          state = 1;
          renderer.centerImage = null;
          return;
        }
      break;
      case 8:
          return;
    case -3:
        if (i == core.fireKey || i == core.fireDeviceKey)
        {
          // A menu state of -99 sends fire back to the menu; any other value starts a new game.
          if (menu.state == -99)
            menu.setState(0);
          else
            restart();
          return;
        }
        break;
      case 3:
        if (i == core.leftSoftKey || i == core.leftSoftDeviceKey)
        {
          // The left soft key flips paused and opens the menu in mode 99, creating the menu if the
          // game was started without one.
          paused = !paused;
          if (menu == null)
            menu = new MenuState(this, 99);
          else
            menu.setState(99);
          state = 1;
          return;
        }
        else if (i == core.rightSoftKey || i == core.rightSoftDeviceKey)
        {
          paused = !paused;
          return;
        } else
        {
          gameScreen.handleKey(i);
          return;
        }
      case 11:
        if (i == core.fireKey || i == core.fireDeviceKey)
        {
          // The score is kept before the menu switches to mode 7, and both summary images are
          // released.
          levelScore = session.score;
          System.out.println("GameCanvas levelScore = "+levelScore);
          menu.setState(7);
          renderer.centerImage = null;
          renderer.barImage = null;
          
          return;
        }
      break;
      default:
        break;
    }
  }

  public final void keyReleased(int i)
  {
    switch (state)
    {
      case 3:
        // Key releases during play go to the game loop.
        gameScreen.pause();
      break;
    }
  }

  public final void drawBackground(Graphics g)
  {
    // Draws the full-screen background at the top-left; background must be non-null here.
    g.drawImage(background, 0, 0, Graphics.LEFT|Graphics.TOP);
  }
  final void showMessage(int state,int levelScore,int sleep)
  {
    // Messages are only shown while the menu is current; in any other state, only levelScore is
    // stored.
    switch (this.state)
    {
      case 1:
        switch (state)
        {
          case 21:
           GameResources.gameCanvas.show("Bu o'yinni o'ynash uchun quyidagi tugmalar kerak bo'ladi.4 tugmasi chapga,6 tugmasi o'ngga va 5 tugmasi popkorinni chertadi.",sleep);
           System.out.println("instricoution...");
           break;
            case 10:
               GameResources.gameCanvas.show("Siz hozir ajoyib o'yin o'ynaysiz.Bunday deyishimizga sabab siz hozir popkorin donasini chertib dushmanni yo'qotishingiz talab etiladi.", sleep);
             
              break;

            case 4:
              GameResources.gameCanvas.show("Bu yerda siz dunyo achkosini onlayn holatda bilib,olishingiz mumkin.", sleep);
             
              break;
            case 7:
              // This message always uses a fixed 20 instead of the sleep argument.
              GameResources.gameCanvas.show("Siz hozirgi natijani dunyo achkosiga onlayn holatda qo'shishni xohlaysizmi", 20);
             
              break;
            case 5:
              GameResources.gameCanvas.show("Bu o'yin portal.example saytida tarjimalandi.O'yin tarjimoni www.translator.example", sleep);
              
              break;

        }
          break;
   }
    // Runs for every call, whether or not a message was shown.
    this.levelScore = levelScore;
  }

  

  
}
