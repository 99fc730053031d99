/*
 * Top-level list with play, achievements, options and exit. Each choice replaces the current
 * screen with a new instance: a LoadingScreen that starts a game, AchievementsMenu, OptionsMenu or
 * QuitDialog. It shows the logo and background and has no back action.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class MainMenu extends ListMenu {
    /**
     * These indexes must follow the addItem order in the constructor, since selectItem compares
     * the selected index against them.
     */
    private int playItem = 0;
    private int achievementsItem = 1;
    private int optionsItem = 2;
    private int quitItem = 3;
    
    public MainMenu() {
    	showLogo = true;
        showBackground = true;
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_PLAY"));
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_ACHIEVEMENTS"));
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_OPTIONS"));
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_EXIT"));
        // Items are laid out only after all four have been added.
        layoutItems();
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, null, null);
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "ID_MAIN_MENU")));
    }
    
    public final void onShow() {
        super.onShow();
    }
        
    public final void selectItem(int index) {
         if (index == playItem) {
             Screen.setCurrent(new LoadingScreen());
             return;
         } else if (index == achievementsItem) {
        	 Screen.setCurrent(new AchievementsMenu());
        	 return;
         } else if (index == optionsItem) {
             Screen.setCurrent(new OptionsMenu());
             return;
         } else if (index == quitItem){
             Screen.setCurrent(new QuitDialog());
             return;
         }
    }

    public final boolean onSelect() {
        selectItem(selectedIndex);
        return true;
    }

    public final boolean onBack() {
    	// Back is left unhandled by returning false.
    	return false;
    }
}
