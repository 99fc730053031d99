/*
 * A Dialog in the shared dialog position whose text is the score label followed by '+' and the
 * score. Building it saves settings. OK and back both set the state to nextState: OK shows a
 * LoadingScreen, and back clears pending input before running Dialog's back handling.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.engine.GameSettings;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

/**
 * Shown after the fall: the score, with progress saved; OK plays again, back goes to the state
 * the game asked for next.
 */
public final class RestartScene extends Dialog {

    public RestartScene() {
        super(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x, DialogLayout.height, false);
        initLayout();
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "TID_GAME_OVER")));
        setText(GameContext.strings.get(OptionsMenu.language, "TID_SCORE") + "+" + GameSettings.scoreText);
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.backIcon, Resources.backIconPressed);
        OptionsMenu.saveSettings();
    }

    public boolean onSelect() {
        GameContext.state = GameContext.nextState;
        Screen.setCurrent(new LoadingScreen());
        return true;
    }

    public boolean onBack() {
        GameContext.state = GameContext.nextState;
        // Dropping queued and held keys keeps them from acting on the screen that applyState
        // shows.
        GameContext.resetInput();
        return super.onBack();
    }
}
