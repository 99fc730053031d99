/*
 * Pages through four help pages, each an icon above a scrolling text box, with a page index that
 * wraps over 0..3. It works like the achievements browser: a press highlights arrow 100 or 101,
 * the release reaches releaseLeft or releaseRight through onButton, and updateText loads the
 * string for the new page. Back returns to a new HelpTabsMenu.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.ArrowButton;
import dormerix.ui.Button;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;

import javax.microedition.lcdui.Graphics;

public final class HelpMenu extends MenuScreen {
	/**
	 * The page shown, 0..3. It indexes icons directly and maps to the help string page + 1.
	 */
	private int page = 0;

	private String text;
	private Frame[] icons;
	private TextBox textView;

	public final void initLayout() {

	}

	public HelpMenu() {
		page = 0;

		setSoftKeys(null, null, Resources.backIcon, Resources.backIconPressed);

		int y = 2 * GameContext.screenHeight / 5;

		int dy = Resources.arrowRight.getHeight() / 2;
		int x0 = 3 * Resources.arrowRight.getWidth() / 10;
		int x1 = GameContext.screenWidth - 13 * Resources.arrowRight.getWidth() / 10;

		ArrowButton rightButton = new ArrowButton(x1, y - dy, Resources.arrowRight, Resources.arrowRightPressed, 101);
		rightButton.setListener(this);
		rightButton.setDirection(1.0f);
		addButton(rightButton);

		ArrowButton leftButton = new ArrowButton(x0, y - dy, Resources.arrowLeft, Resources.arrowLeftPressed, 100);
		leftButton.setListener(this);
		leftButton.setDirection(-1.0f);
		addButton(leftButton);

		// One icon per page. The array length must match the wrap bound 3 in releaseLeft and
		// releaseRight, or paint indexes out of range.
		icons = new Frame[4];
		icons[0] = ImageLoader.load("/help_ico1.png");
		icons[1] = ImageLoader.load("/help_ico2.png");
		icons[2] = ImageLoader.load("/help_ico3.png");
		icons[3] = ImageLoader.load("/help_ico4.png");

		textView = new TextBox();
		// The text area starts under the icon row and is six font lines high.
		textView.setup(false, 10, y - dy + icons[0].getHeight(), GameContext.screenWidth - 20,
				6 * GameContext.font.getHeight());

		updateText();
	}

	public final void update(int dt) {
		time += dt;
		textView.update(dt);
	}

	public final void paint() {
		int y = 2 * GameContext.screenHeight / 5;

		// Text is painted before the icon, so the icon lands on top wherever they overlap.
		textView.paint();

		Painter.drawImage(icons[page], GameContext.screenWidth / 2, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final boolean onBack() {
		Screen.setCurrent(new HelpTabsMenu());
		return true;
	}

	public final boolean onSelect() {
		return false;
	}

	public final boolean pressLeft() {
		Button button;
		if ((button = findButton(100)) != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	public final boolean pressRight() {
		Button button;
		if ((button = findButton(101)) != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	public final boolean onButton(int id, boolean pressed) {
		// The base class gets the first chance at each button; only unhandled ids reach the arrow
		// checks.
		if (super.onButton(id, pressed))
			return true;

		if (!pressed) {
			// The click sounds on any release that gets here, even for ids this screen ignores.
			playClickSound();
			if (id == 100) {
				releaseLeft();
				return true;
			} else if (id == 101) {
				releaseRight();
				return true;
			}
		}

		return false;
	}

	public final boolean releaseFire() {
		return false;
	}

	// shows the next help page, wrapping after the last one
	public final boolean releaseRight() {
		page++;

		if (page > 3)
			page = 0;

		updateText();
		return true;
	}

	// shows the previous help page, wrapping before the first one
	public final boolean releaseLeft() {
		page--;

		if (page < 0)
			page = 3;

		updateText();
		return true;
	}

	private void updateText() {
		// Help strings are numbered from 1: page 0 reads TID_HELP_1 and page 3 reads TID_HELP_4.
		text = GameContext.strings.get(OptionsMenu.language, "TID_HELP_" + (page + 1));
		textView.setText(text);
	}
}
