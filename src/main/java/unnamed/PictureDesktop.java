/*
 * Keeps the opened picture windows and drives their loading, value editing and printing.
 * initialize builds the ResourceLoader, publishes it in host slot 42, decodes each preload picture
 * through loadItem when the table's selectedCount is nonzero, then starts the ConnectionThread
 * stored in slot 18. loadItem turns a table entry's bytes into a PictureWindow, adds it to frames
 * and to the scene, and updates the main panel's menus. handleCommand opens a ValueDialog on one
 * script operand, reading it with loadOperand and writing the edited value back with storeOperand
 * before refresh.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.io.ByteArrayInputStream;

/**
 * Scene that holds the decoded picture windows and hands their commands to the loader's handlers.
 * The constructor publishes it in host slot 19, and initialize must run before loadOperand or
 * storeOperand, because those use resources.
 */
public class PictureDesktop extends ClickRouter {
   /**
    * Only the first frameCount entries are in use; a null slot among them is reused by addFrame
    * before the array is extended.
    */
   public PictureWindow[] frames;
   public int frameCount;
   public AppContext host;
   public ResourceLoader resources;
   public ConnectionThread connection;
   public VariableDb variables;
   public ValueDialog valueDialog;
   public PasswordDialog passwordDialog;
   public MainPanel mainPanel;
   public SettingsDialog settingsDialog;

   /**
    * Host slots 13 and 54 must hold a Color and an Integer, since they are cast to those types
    * here.
    */
   public PictureDesktop(AppContext host, MainPanel view) {
      this.frames = null;
      this.frameCount = 0;
      this.variables = null;
      this.valueDialog = null;
      this.passwordDialog = null;
      this.settingsDialog = null;
      this.setBackground((Color)host.getSlot(13));
      this.mainPanel = view;
      this.host = host;
      this.host.setSlot(19, this);
      this.setMode((Integer)this.host.getSlot(54));
   }

   public MainPanel getView() {
      return this.mainPanel;
   }

   public void initialize() {
      PictureTable table = (PictureTable)this.host.getSlot(9);
      this.resources = new ResourceLoader(this.host);
      this.host.setSlot(42, this.resources);
      this.variables = this.resources.variables;
      this.resources.loadAll();
      if(table.selectedCount != 0) {
         for(int index = 0; index < table.pictureCount; ++index) {
            if(table.pictures[index].preload) {
               this.loadItem(index);
            }
         }
      }

      System.gc();
      // The connection is created and started only after all preloads have finished.
      this.connection = new ConnectionThread(this.host);
      this.host.setSlot(18, this.connection);
      this.connection.start();
   }

   /**
    * Asks each non-null window to update its elements and refreshes once if any of them reported a
    * change, rather than once per window.
    */
   public void updateChildren() {
      int changed = 0;

      for(int index = 0; index < this.frameCount; ++index) {
         if(this.frames[index] != null) {
            if(this.frames[index].updateElements()) {
               changed = 1;
            }
         }
      }

      if(changed != 0) {
         this.refresh();
      }

   }

   /**
    * On success the entry is marked loaded, listed and decoded, its data reference is dropped, and
    * the window joins frames and the child list before the main panel's check mark and menu for
    * this index are updated. Any exception is printed and yields null.
    */
   public PictureWindow loadItem(int index) {
      PictureTable table = (PictureTable)this.host.getSlot(9);
      PictureItem item = table.pictures[index];

      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(item.data);
         PictureWindow picture = new PictureWindow(this.host);
         picture.load(stream);
         picture.document.name = item.name;
         item.window = picture;
         item.loaded = true;
         item.listed = true;
         item.decoded = true;
         item.data = null;
         Object unused = null;
         System.gc();
         this.addFrame(picture);
         this.addChild(picture);
         this.repaint(picture.getBounds());
         this.mainPanel.setPicOpenChecked(index, true);
         this.mainPanel.rebuildPictureMenu(index, true);
         return picture;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Creates the dialog once, parented on the container in host slot 6, and returns true in every
    * case.
    */
   public boolean ensureSettingsDialog() {
      if(this.settingsDialog == null) {
         Container container = (Container)this.host.getSlot(6);
         this.settingsDialog = new SettingsDialog(container);
      }

      return true;
   }

   /**
    * Returns true only when the dialog closed with result 1 and the value was stored; it returns
    * false without showing anything while a ValueDialog is already showing, or for a mode other
    * than 0, 1 or 2. Mode 0 edits the text of a TextTouch, 1 the boolean of a DiscreteTouch and 2
    * the number of an AnalogTouch, and element must be of the matching class for the cast.
    */
   public boolean handleCommand(ScriptElement element, int mode) {
      if(this.valueDialog == null) {
         Container container = (Container)this.host.getSlot(6);
         this.valueDialog = new ValueDialog(container);
      }

      ScriptValue info = new ScriptValue();
      if(!ValueDialog.isDialogShowing()) {
         switch(mode) {
         case 0:
            TextTouch record = (TextTouch)element;
            this.valueDialog.configure((short)mode, element);
            int choice = 0;
            // Kind 0 prefills the dialog with the current text and shows it with choice 0; other
            // kinds show choice 1 without a prefill.
            if(record.kind == 0) {
               this.loadOperand(record.getSteps(), info);
               this.valueDialog.setInputText(info.text);
            } else {
               choice = 1;
            }

            if(this.valueDialog.showModalWithMode(choice) == 1) {
               // Each mode sets its own count (1, 4 or 2) on the ScriptValue before applying it.
               info.type = 1;
               info.text = this.valueDialog.stringResult;
               this.storeOperand(record.getSteps(), info);
               this.refresh();
               return true;
            }
            break;
         case 1:
            ScriptElement choicePair = (DiscreteTouch)element;
            this.loadOperand(choicePair.getSteps(), info);
            this.valueDialog.configure((short)mode, element);
            if(this.valueDialog.showModal() == 1) {
               info.type = 4;
               // The boolean is stored as 1 or 0 in a short.
               info.bool = (short)(this.valueDialog.choiceResult?1:0);
               this.storeOperand(choicePair.getSteps(), info);
               this.refresh();
               return true;
            }
            break;
         case 2:
            ScriptElement floatPair = (AnalogTouch)element;
            this.loadOperand(floatPair.getSteps(), info);
            this.valueDialog.configure((short)mode, element);
            this.valueDialog.setInputText(String.valueOf(info.number));
            if(this.valueDialog.showModal() == 1) {
               info.type = 2;
               info.number = this.valueDialog.floatResult;
               this.storeOperand(floatPair.getSteps(), info);
               this.refresh();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Same lazy creation as ensureSettingsDialog, parented on host slot 6.
    */
   public boolean ensurePasswordDialog() {
      if(this.passwordDialog == null) {
         Container container = (Container)this.host.getSlot(6);
         this.passwordDialog = new PasswordDialog(container);
      }

      return true;
   }

   public void loadOperand(ScriptStep[] steps, ScriptValue info) {
      this.resources.scriptRunner.loadOperandTyped(steps, info);
   }

   public void storeOperand(ScriptStep[] steps, ScriptValue info) {
      this.resources.scriptRunner.storeOperand(steps, info);
   }

   /**
    * Repaints first, then pushes pending variable changes through the VariableDb.
    */
   public void refresh() {
      this.repaint();
      this.variables.flushChanges();
   }

   /**
    * Uses the first entry whose name equals itemName. An entry not yet loaded, or a name with no
    * match, produces a warning built from MessageTable strings around itemName instead of
    * printing.
    */
   public void printPicture(String itemName, int x, int y, int width, int height, int mode) {
      PictureTable table = (PictureTable)this.host.getSlot(9);

      for(int index = 0; index < table.pictureCount; ++index) {
         if(table.pictures[index].name.equals(itemName)) {
            if(!table.pictures[index].loaded) {
               this.host.showWarning(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(MessageTable.getMessage(MessageTable.PAGE_LABEL))))).append(itemName).append(MessageTable.getMessage(MessageTable.PAGE_NOT_DOWNLOADED)))), MessageTable.getMessage(MessageTable.WARNING_TITLE));
               return;
            }

            ((PictureWindow)table.pictures[index].window).printPicture(x, y, width, height, mode);
            return;
         }
      }

      this.host.showWarning(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(MessageTable.getMessage(MessageTable.PAGE_LABEL))))).append(itemName).append(MessageTable.getMessage(MessageTable.PAGE_NOT_FOUND)))), MessageTable.getMessage(MessageTable.WARNING_TITLE));
   }

   public boolean closePicture(String itemName) {
      return this.mainPanel.closePictureByName(itemName);
   }

   public boolean openPicture(String itemName) {
      return this.mainPanel.openPictureByName(itemName);
   }

   /**
    * Allocates 4 slots whenever frameCount is 0, otherwise fills the first null slot below
    * frameCount, and appends only when there is none, growing by 4 when full. Example: with 4
    * windows and no gaps the array grows to 8, the new window goes to index 4 and frameCount
    * becomes 5.
    */
   public void addFrame(PictureWindow picture) {
      if(this.frameCount == 0) {
         this.frames = new PictureWindow[4];
      }

      int index;
      for(index = 0; index < this.frameCount; ++index) {
         if(this.frames[index] == null) {
            this.frames[index] = picture;
            return;
         }
      }

      if(this.frameCount >= this.frames.length) {
         PictureWindow[] grown = new PictureWindow[this.frameCount + 4];
         System.arraycopy(this.frames, 0, grown, 0, this.frameCount);
         this.frames = null;
         this.frames = grown;
      }

      this.frames[this.frameCount++] = picture;
   }

   public ResourceLoader getResources() {
      return this.resources;
   }
}
