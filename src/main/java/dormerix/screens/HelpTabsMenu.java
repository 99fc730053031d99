/*
 * Lists two help topics. Item 0 builds a frameless dialog whose controls text depends on whether
 * the device has touch input; item 1 opens the paged HelpMenu. Back goes to a new OptionsMenu.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class HelpTabsMenu extends ListMenu {
	public HelpTabsMenu() {
		addItem(GameContext.strings.get(OptionsMenu.language, "TID_CONTROLS"));
		addItem(GameContext.strings.get(OptionsMenu.language, "TID_GAMEPLAY"));
		setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.backIcon, Resources.backIconPressed);
		setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "ID_HELP")));
		// Because selectItem(0) runs in the constructor, building this menu immediately makes the
		// controls dialog the current screen.
		selectItem(0);
	}

	public final void selectItem(int index) {
		if (index == 0) {
			Dialog dialog = new Dialog(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x,
					DialogLayout.height, true, this);
			dialog.drawFrame = false;
			dialog.setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "TID_CONTROLS")));
			String text;
			if (GameContext.hasTouch) {
				text = GameContext.strings.get(OptionsMenu.language, "TID_HELP_CONTROLS");
			} else {
				text = GameContext.strings.get(OptionsMenu.language, "TID_HELP_CONTROLS_NONTOUCH");
			}
			dialog.setSoftKeys(null, null, Resources.backIcon, Resources.backIconPressed);
			// Layout runs after the soft keys are set. The text is set last, with the same "+"
			// argument that the sound prompt passes to splitLines.
			dialog.initLayout();
			dialog.setText(text, "+");
			Screen.setCurrent(dialog);
		} else if (index == 1) {
			Screen.setCurrent(new HelpMenu());
		}
	}

	public final boolean onBack() {
		Screen.setCurrent(new OptionsMenu());
		return true;
	}

	public final boolean onSelect() {
		selectItem(selectedIndex);
		return true;
	}
}
