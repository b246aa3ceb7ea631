/*
 * Runs the landscape main menu of the solitaire game. onCreate first loads the player name, sound,
 * splash, background and card-back settings from a private preferences file. It then paints the
 * chosen background and the points line, and wires the play, options and leaders buttons. The
 * options button opens a context menu whose items open list dialogs, ask for a name or toggle
 * flags. Each choice updates a field, commits it through one shared editor and, for lists,
 * rebuilds the dialog adapter so the next dialog reflects it. The menu key offers play, about,
 * quit and, in the free build, a buy link; most clicks play a sound only while doSound is set.
 */
package com.evlelor.psf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public class Game extends Activity {

	/**
	 * Message for the about dialog, built in onCreate with a Free suffix when setIsFreeVersion
	 * returns true.
	 */
	private String ABOUT_PS;
	/**
	 * Worked out from the package name by setIsFreeVersion; it decides whether the buy menu item
	 * appears and what the about text says.
	 */
	private boolean isFreeVersion;
	
	/*
	 * Preferences
	 * 
	 */
	
	// class properties
	private SharedPreferences settings;
	/**
	 * One editor serves the whole activity; every change is followed by commit, and onStop commits
	 * once more.
	 */
	private SharedPreferences.Editor editor;
	
	// preference storage
	private static final String PREFS_NAME = "prefsFilePS";
	
	// settings properties
	private String playerName;
	private boolean doSound;
	private boolean doSplash;
	/**
	 * Both an index into bgColors and one of the BG_ codes; the two orderings must match because
	 * onCreateContextMenu labels its item with bgColors[bgColor].
	 */
	private int bgColor;
	/**
	 * Both an index into cardBacks and one of the CB_ codes; the orderings must match for the same
	 * reason as bgColor.
	 */
	private int cardBack;
	
	// preference property storage
	private static final int PLAYER_NAME = 3;
	
	
	private RelativeLayout outer_layout;
	private Resources resources;
	
	/**
	 * Order matches BG_RED through BG_BLACK, 0 to 7; the dialog handler maps a tapped row back to
	 * a code by substring on these labels, so they must keep their color words.
	 */
	private final CharSequence[] bgColors = {"Red", "Green", "Blue", "Purple", "Orange", "Yellow", "Grey", "Black"};
	/**
	 * Order matches CB_GREY through CB_BLACK, 0 to 6, and is matched by label in the card-back
	 * handler.
	 */
	private final CharSequence[] cardBacks = {"Grey", "Purple", "Green", "Red", "Orange", "Yellow", "Black"};
	
	/**
	 * Each builder is kept and reused; its adapter is replaced after every choice so the next
	 * dialog created from it shows the current selection.
	 */
	private AlertDialog.Builder backgroundBuilder, cardBackBuilder;
	private DialogInterface.OnClickListener backgroundOnClick, cardBackOnClick;
	
	// used for game objects
	private int points;
	private TextView pointsField;
	private Button play, leaders, options;
	private Display defaultDisplay;
	private Bitmap bg_image;
	
	
	// context options flags
	private static final int CHANGE_BG = 0;
	/**
	 * Context-menu item ids; together with PLAYER_NAME, which is 3, they must stay distinct for
	 * the switch in onContextItemSelected.
	 */
	private static final int CHANGE_CB = 1;
	private static final int DO_SOUND = 2;
	private static final int DO_SPLASH = 4;
	
	/**
	 * Options-menu ids; they belong to a separate menu, so sharing values with the context-menu
	 * ids above does not clash.
	 */
	private static final int MENU_BUY = 0;
	private static final int MENU_ABOUT = 1;
	private static final int MENU_QUIT = 2;
	private static final int MENU_PLAY = 3;
	
	// extras
	private int displayWidth;
	/**
	 * True when the landscape width is over 480 pixels, so 800 gives true and 480 gives false.
	 */
	private boolean extraWide;
	
	// sounds
	private SoundManager soundManager;
	/**
	 * Key under which onCreate registers the click sound; every playSound call in this class uses
	 * it.
	 */
	private static final int SND_CLICK = 0;	
	/**
	 * Card-back codes stored under the cardBack preference.
	 */
	private static final int CB_GREY = 0;
	private static final int CB_PURPLE = 1;
	private static final int CB_GREEN = 2;
	private static final int CB_RED = 3;
	private static final int CB_ORANGE = 4;
	private static final int CB_YELLOW = 5;
	private static final int CB_BLACK = 6;	
	/**
	 * Background codes stored under bgColor; Leaders reads the same preference with the same
	 * values.
	 */
	private static final int BG_RED = 0;
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	
	// URL
	private static final String BUY_URL = "market://search?q=pname:com.evlelor.ps";
	
	/**
	 * setCancelable(false) ignores the back key, so the dialog closes only through its Ok button.
	 */
	private void about() {
		
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
		aboutBuilder.setMessage(ABOUT_PS)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if( doSound ) { soundManager.playSound(SND_CLICK); }
						dialog.cancel();
					}
				});
		aboutBuilder.show();

	}


	
	/**
	 * Asks for a new name, prefilled with the current one; on OK the name is saved and
	 * updatePoints redraws the points line so the new name shows at once.
	 */
	private void getPlayerName() {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText input = new EditText(this);
		input.setWidth(200);
		input.setText(playerName);
		rl.addView(input);
		
		new AlertDialog.Builder(this)
		.setView(rl)
		.setTitle("Enter Player Name")
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface d, int which) {
				playerName = input.getText().toString().trim();
				// Names over 10 characters are cut to 11; for example '  Pyramid Player One '
				// trims to 18 characters and becomes 'Pyramid Pla'.
				if( playerName.length() > 10 ) { playerName = playerName.substring(0, 11); }
				// An empty entry falls back to Anonymous, which updatePoints treats as no name.
				if( playerName.length() == 0 ) { playerName = "Anonymous"; }
				editor.putString("playerName", playerName);
				editor.commit();
				updatePoints();
				d.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * Hands the store search link to whatever app handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException if no app does.
	 */
	private void go_to_buy() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(BUY_URL));
		startActivity(i);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 * 
	 * Options button context menu handling
	 */
	public boolean onContextItemSelected(MenuItem item) {
		
		// Stays false for ids not handled here, so the superclass gets them.
		boolean success = false;
	    
		// This click is decided by the old doSound value, before any toggle below.
		if( doSound ) { soundManager.playSound(SND_CLICK); }
	    
	    switch(item.getItemId()) {
	  	  case CHANGE_BG:
	  		  // open dialog with a list of bg colours
	  		  AlertDialog colorAlert = backgroundBuilder.create();
	  		  colorAlert.show();
	  		  success = true;
	  		  break;
	  	  case CHANGE_CB:
	  		  // open dialog with a list of options to select a card-back colour
	  		  AlertDialog cardBackAlert = cardBackBuilder.create();
	  		  cardBackAlert.show();
	  		  success = true;
	  		  break;
		  case DO_SOUND:
			  // The check mark was set from the flag when the menu was built, so it tells which
			  // way to flip.
			  if( item.isChecked() ) {
				  item.setChecked(false);
				  doSound = false;
			  } else {
				  // Sound was off, so the click above was skipped; one is played now to confirm
				  // sound is back on.
				  soundManager.playSound(SND_CLICK);
				  item.setChecked(true);
				  doSound = true;
			  }

			  // save updates to preferences file
			  editor.putBoolean("doSound", doSound);
			  editor.commit();

			  success = true;
			  break;
		  // The name dialog saves the name itself when OK is pressed.
		  case PLAYER_NAME:
			  getPlayerName();
			  success = true;
			  break;
		  case DO_SPLASH:
			  if( item.isChecked() ) {
				  item.setChecked(false);
				  doSplash = false;
			  } else {
				  item.setChecked(true);
				  doSplash = true;
			  }
			  // save updates to preferences file
			  editor.putBoolean("doSplash", doSplash);
			  editor.commit();
			  
			  success = true;
			  break;
	    }
	    
	    if( !success ) {
	    	return super.onContextItemSelected(item);
	    }
	    
	    return success;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature inside setFullscreen must run before setContentView, or Android
		// throws.
		setFullscreen();
    	setContentView(R.layout.game);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	// Volume keys adjust the media stream while this screen is shown.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	// is this the free version?
        isFreeVersion = setIsFreeVersion();
        // set ABOUT_PS
    	ABOUT_PS = "Pyramid Solitaire" + (isFreeVersion ? " Free" : "") + "\nCopyright \u00A9 2010\nExample Studio\nstudio.example";
    	
    	resources = getResources();
		
		/* 
		 * Preferences
		 * ============================================================================
		 */
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Created once and shared by every handler below.
		editor = settings.edit();
		
		// get settings from preferences file
		playerName = settings.getString("playerName", "Anonymous");
		doSound = settings.getBoolean("doSound", true);
		doSplash = settings.getBoolean("doSplash", true);
		bgColor = settings.getInt("bgColor", BG_GREY); // 6==grey bg
		cardBack = settings.getInt("cardBack", CB_GREY);
		
		// A stored value outside 0 to 7 matches no case and leaves bg_image null for the fallback
		// below.
		switch( bgColor ) {
			case BG_RED:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
				break;
			case BG_GREEN:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
				break;
			case BG_BLUE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
				break;
			case BG_PURPLE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
				break;
			case BG_ORANGE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
				break;
			case BG_YELLOW:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
				break;
			case BG_GREY:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
				break;
			case BG_BLACK:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
				break;
		}
		
		// fallback incase none of the switch options gets triggered
		if( bg_image == null ) {
			bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
		}
		
    	/*
    	 * Outer Layout
    	 * ============================================================================
    	 */
    	outer_layout = (RelativeLayout) findViewById(R.id.outer);
    	// Needs outer_layout and bg_image, both set just above.
    	updateCurrentBG();
    	
    	// what is our current (landscape) display width
    	defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
    	displayWidth = defaultDisplay.getWidth();
    	// extra-wide?
    	extraWide = (displayWidth > 480) ? true : false;
    	
    	
		/* 
		 * Game Objects
		 * ============================================================================
		 */
    	
    	// points field
    	pointsField = (TextView) findViewById(R.id.points);
    	// Needs settings, playerName and pointsField, so it must come after all three are set.
    	updatePoints();
    	
    	// play button
    	play = (Button) findViewById(R.id.play);
    	play.setOnClickListener(playClickListener);
    	
    	// options button
    	options = (Button) findViewById(R.id.options);
    	options.setOnClickListener(optionsClickListener);
    	
    	// leaders button
    	leaders = (Button) findViewById(R.id.leaders);
    	leaders.setOnClickListener(leadersClickListener);

    	// snd manager
    	soundManager = new SoundManager();
    	soundManager.initSounds(getBaseContext());
    	// The click sound is registered here, after the buttons are wired.
    	soundManager.addSound(SND_CLICK, R.raw.click);
    	
    	// change background builder
    	backgroundBuilder = new AlertDialog.Builder(this);
    	backgroundBuilder.setTitle("Change Background");
    	// Maps the tapped row index to a code through its label, then saves, repaints and rebuilds
    	// the list in that order. That way both the layout and the next dialog reflect the choice;
    	// for example, row 2 reads Blue and sets BG_BLUE, which is 2.
    	backgroundOnClick = new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int color) {
          	  if( doSound ) { soundManager.playSound(SND_CLICK);  }
          	  String c = bgColors[color].toString();
          	  if( c.contains("Red") ) {
          		  bgColor = BG_RED;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
          	  } else if( c.contains("Green") ) {
          		  bgColor = BG_GREEN;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
          	  } else if( c.contains("Blue") ) {
          		  bgColor = BG_BLUE;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
          	  } else if( c.contains("Purple") ) {
          		  bgColor = BG_PURPLE;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
          	  } else if( c.contains("Orange") ) {
          		  bgColor = BG_ORANGE;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
          	  } else if( c.contains("Yellow") ) {
          		  bgColor = BG_YELLOW;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
          	  } else if( c.contains("Grey") ) {
          		  bgColor = BG_GREY;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
          	  } else if( c.contains("Black") ) {
          		  bgColor = BG_BLACK;
          		bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
          	  }
          	  
          	  // save updates to preferences file
    													editor.putInt("bgColor", bgColor);
    													editor.commit();

    	            	  // updateCurrentBG
    													updateCurrentBG();
    		            	  
    		            	  // rebuld background list
    													rebuildBackgroundList();
          	  
          	  
            }
        };
        
        // Must come after backgroundOnClick is assigned, because the adapter is bound together
        // with that listener.
        rebuildBackgroundList();
                       
        // cardBack builder stuff
    	cardBackBuilder = new AlertDialog.Builder(this);
    	cardBackBuilder.setTitle("Change Card Back");
    	// Same flow as the background handler, but with no bitmap, since the card back is only
    	// stored here.
    	cardBackOnClick = new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int back) {
          	  if( doSound ) { soundManager.playSound(SND_CLICK);  }
          	  String c = cardBacks[back].toString();
          	  if( c.contains("Grey") ) {
          		  cardBack = CB_GREY;
          	  } else if( c.contains("Purple") ) {
          		  cardBack = CB_PURPLE;
          	  } else if( c.contains("Green") ) {
          		  cardBack = CB_GREEN;
          	  } else if( c.contains("Red") ) {
          		  cardBack = CB_RED;
          	  } else if( c.contains("Orange") ) {
          		  cardBack = CB_ORANGE;
          	  } else if( c.contains("Yellow") ) {
          		  cardBack = CB_YELLOW;
          	  } else if( c.contains("Black") ) {
          		  cardBack = CB_BLACK;
          	  } 
          	  
          	  // save updates to preferences file
        	  editor.putInt("cardBack", cardBack);
        	  editor.commit();
          	  
          	  // rebuild card back list
          	  rebuildCardBackList();
          	  
            }
        };
        
        // Like the call above, this needs cardBackOnClick assigned first.
        rebuildCardBackList();
        
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 * 
	 * Options button context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Built on every open, so the labels and check marks show the current field values.
	    menu.setHeaderTitle("Options");
	    // player name
   	    menu.add(Menu.NONE, PLAYER_NAME, 0, "Player Name: " + playerName);
	    // background color
	    menu.add(Menu.NONE, CHANGE_BG, 0, "Background Color: " + bgColors[bgColor]);
	    // card-backs
	    menu.add(Menu.NONE, CHANGE_CB, 0, "Card Back: " + cardBacks[cardBack]);
	    // splash screen checkbox
	    MenuItem splash = menu.add(Menu.NONE, DO_SPLASH, 0, "Splash Screen");
	    // The check marks are only displayed here; onContextItemSelected flips them and the
	    // matching flags.
	    splash
	    	.setCheckable(true)
	    	.setChecked(doSplash);
	    // sound checkbox
	    MenuItem sounds = menu.add(Menu.NONE, DO_SOUND, 0, "Play Sounds");
	    sounds
	    	.setCheckable(true)
	    	.setChecked(doSound);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		boolean result = super.onCreateOptionsMenu(menu);

		// put menu items on
		if( isFreeVersion ) {
			// Only the free build gets the buy item.
			menu.add(0, MENU_BUY, 0, "Buy Ad-Free Version").setIcon(R.drawable.ic_menu_clear_playlist);
		}
		menu.add(0, MENU_PLAY, 0, "Play").setIcon(R.drawable.ic_menu_compass);
		menu.add(0, MENU_ABOUT, 0, "About").setIcon(R.drawable.ic_menu_allfriends);
		menu.add(0, MENU_QUIT, 0, "Quit").setIcon(R.drawable.ic_lock_power_off);
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * 
	 * Menu button menu handling
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false so the system can handle them.
		boolean result = false;
		if( doSound ) { soundManager.playSound(SND_CLICK); }
		switch(item.getItemId()){
			case MENU_BUY :
				go_to_buy();
				result = true;
				break;
			case MENU_ABOUT:
				about();
				result = true;
				break;
			case MENU_QUIT:
				quitOption();
				result = true;
				break;
			case MENU_PLAY:
				runGame();
				result = true;
				break;
		}
		return result;
	}
  
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Writes any edits still pending in the shared editor when the screen leaves view.
		editor.commit();
	}
	
	/**
	 * Replaces the adapter with one built from the current bgColor; onContextItemSelected creates
	 * a new dialog each time, so that dialog picks up the latest list.
	 */
	private void rebuildBackgroundList() {
		backgroundBuilder.setAdapter(
 	    		   new BackgroundsList(this.getBaseContext(), bgColors, bgColor), 
 	    		   backgroundOnClick);
	}
	
	/**
	 * Same as rebuildBackgroundList, for the card-back dialog and cardBack.
	 */
	private void rebuildCardBackList() {
		cardBackBuilder.setAdapter(
  	    		   new CardBackList(resources, this.getBaseContext(), cardBacks, cardBack), 
  	    		   cardBackOnClick);
	}
	
	public void runGame() {
		Intent i = new Intent(this, Run.class);
		startActivity(i);
	}
 
	private void setFullscreen() {
		// Hide windows title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set to Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Reads the third dot-separated part of the class string. 'class com.evlelor.psf.Game' splits
	 * into 'class com', 'evlelor', 'psf' and 'Game', so index 2 is 'psf' and the result is true. A
	 * string with fewer parts throws, which is caught and gives false.
	 */
	private boolean setIsFreeVersion() {
		String n = null;
		try {
			n = getClass().toString().split("\\.")[2];
		} catch( Exception e ) { n = null; }
		return ( n == null ) ? false : ( n.contains("psf") ) ? true : false;
	}
	
	private void updateCurrentBG() {
		// update bg
  	  	Bitmap bm = Bitmap.createBitmap(bg_image, 0, 0, 480, 320);
  	  	BitmapDrawable drawable = new BitmapDrawable(bm);
  	  	outer_layout.setBackgroundDrawable(drawable);
	}
	
	private void updatePoints() {
		// points
    	points = settings.getInt("points", 0);
    	// Unless the name contains Anonymous, it is shown with four spaces before the total. For
    	// example, 'Ace' with 12345 points gives 'Ace    12,345' in an English locale, and
    	// Anonymous shows just '12,345'.
    	pointsField.setText( ( playerName.contains("Anonymous") ? "" : (playerName + "    ") ) + NumberFormat.getInstance().format(points) );
	}
   
	private void quitOption() {
		// Finishes only this activity.
		finish();
	}
	
	/* Menu Buttons OnClick Listeners
	 * 
	 * 
	 */
	private final View.OnClickListener optionsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if( doSound ) { soundManager.playSound(SND_CLICK);  }
			// The view must be registered before openContextMenu, which fills the menu through
			// onCreateContextMenu.
			registerForContextMenu(v);
			openContextMenu(v);
		}
	};
	private final View.OnClickListener leadersClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if( doSound ) { soundManager.playSound(SND_CLICK);  }
	  		Intent i = new Intent(getBaseContext(), Leaders.class);
	  		startActivity(i);
		}
	};
	private final View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if( doSound ) { soundManager.playSound(SND_CLICK); }
			runGame();
		}
	};

}
