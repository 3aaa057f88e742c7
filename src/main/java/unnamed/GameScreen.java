package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.io.ByteArrayInputStream;

/**
 * Scene that holds the decoded picture windows and hands their commands to the loader's handlers.
 * The constructor publishes it in host slot 19, and initialize must run before queryItems or
 * applyItems, because those use gameState.
 */
public class GameScreen extends ClickRouter {
   public PictureWindow[] frames;
   public int frameCount;
   public AppContext host;
   public ResourceLoader gameState;
   public ConnectionThread updater;
   public VariableDb ticker;
   public ValueDialog toolbar;
   public PasswordDialog tooltip;
   public MainPanel view2;
   public SettingsDialog popup;

   public GameScreen(AppContext host, MainPanel view) {
      this.frames = null;
      this.frameCount = 0;
      this.ticker = null;
      this.toolbar = null;
      this.tooltip = null;
      this.popup = null;
      this.setBackground((Color)host.getSlot(13));
      this.view2 = view;
      this.host = host;
      // Published in slot 19 during construction, before setMode runs, so the slot already holds
      // this screen while the constructor finishes.
      this.host.setSlot(19, this);
      this.setMode((Integer)this.host.getSlot(54));
   }

   public MainPanel getView() {
      return this.view2;
   }

   public void initialize() {
      AlarmTable table = (AlarmTable)this.host.getSlot(9);
      // The loader is stored in slot 42 before loadAll runs, so the slot already holds it during
      // loading.
      this.gameState = new ResourceLoader(this.host);
      this.host.setSlot(42, this.gameState);
      this.ticker = this.gameState.variables;
      this.gameState.loadAll();
      // Preloading happens only when the table reports itself initialized. Items without the
      // preload flag stay encoded until loadItem is called for them.
      if(table.selectedCount != 0) {
         for(int index = 0; index < table.pictureCount; ++index) {
            if(table.pictures[index].preload) {
               this.loadItem(index);
            }
         }
      }

      System.gc();
      // The updater is created and started only after all preloads have finished.
      this.updater = new ConnectionThread(this.host);
      this.host.setSlot(18, this.updater);
      this.updater.start();
   }

   /**
    * Null frame slots are skipped. The screen repaints and ticks at most once, however many frames
    * report a change.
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
    * Decodes the item's bytes into a new PictureWindow, marks the item loaded and shows it. Any
    * exception is printed and null is returned, with the item left unchanged if the failure came
    * before the flags were set.
    */
   public PictureWindow loadItem(int index) {
      AlarmTable table = (AlarmTable)this.host.getSlot(9);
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
         // The encoded bytes are dropped once decoded, so a later call for the same index has no
         // data to read.
         item.data = null;
         Object unused = null;
         System.gc();
         this.addFrame(picture);
         this.addChild(picture);
         this.repaint(picture.getBounds());
         this.view2.setPicOpenChecked(index, true);
         this.view2.rebuildPictureMenu(index, true);
         return picture;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Creates the dialog on first use only. It always returns true.
    */
   public boolean ensurePopup() {
      if(this.popup == null) {
         Container container = (Container)this.host.getSlot(6);
         this.popup = new SettingsDialog(container);
      }

      return true;
   }

   /**
    * Shares one ValueDialog across all modes, and does nothing while any ValueDialog is showing.
    * Mode 0 edits text, 1 a choice, 2 a float. It returns true only when the dialog returns 1 and
    * the edited value has been applied. Any other mode returns false.
    */
   public boolean handleCommand(ScriptElement element, int mode) {
      if(this.toolbar == null) {
         Container container = (Container)this.host.getSlot(6);
         this.toolbar = new ValueDialog(container);
      }

      ScriptValue info = new ScriptValue();
      if(!ValueDialog.isDialogShowing()) {
         switch(mode) {
         case 0:
            TextTouch record = (TextTouch)element;
            this.toolbar.configure((short)mode, element);
            int choice = 0;
            // Kind 0 prefills the current name and shows choice 0. Other kinds skip the query and
            // show choice 1.
            if(record.kind == 0) {
               this.queryItems(record.getSteps(), info);
               this.toolbar.setInputText(info.text);
            } else {
               choice = 1;
            }

            if(this.toolbar.showModalWithMode(choice) == 1) {
               // Each mode sets its own count (1, 4 or 2) on the ScriptValue before applying it.
               info.type = 1;
               info.text = this.toolbar.stringResult;
               this.applyItems(record.getSteps(), info);
               this.refresh();
               return true;
            }
            break;
         case 1:
            ScriptElement choicePair = (NamedPairRecord)element;
            this.queryItems(choicePair.getSteps(), info);
            this.toolbar.configure((short)mode, element);
            if(this.toolbar.showModal() == 1) {
               info.type = 4;
               // The boolean answer is stored as index 1 or 0.
               info.bool = (short)(this.toolbar.choiceResult?1:0);
               this.applyItems(choicePair.getSteps(), info);
               this.refresh();
               return true;
            }
            break;
         case 2:
            ScriptElement floatPair = (FloatPairRecord)element;
            this.queryItems(floatPair.getSteps(), info);
            this.toolbar.configure((short)mode, element);
            // The current ratio is prefilled as text before the dialog opens.
            this.toolbar.setInputText(String.valueOf(info.number));
            if(this.toolbar.showModal() == 1) {
               info.type = 2;
               info.number = this.toolbar.floatResult;
               this.applyItems(floatPair.getSteps(), info);
               this.refresh();
               return true;
            }
         }
      }

      return false;
   }

   public boolean ensureTooltip() {
      if(this.tooltip == null) {
         Container container = (Container)this.host.getSlot(6);
         this.tooltip = new PasswordDialog(container);
      }

      return true;
   }

   public void queryItems(ScriptStep[] steps, ScriptValue info) {
      this.gameState.scriptRunner.loadOperandTyped(steps, info);
   }

   public void applyItems(ScriptStep[] steps, ScriptValue info) {
      this.gameState.scriptRunner.storeOperand(steps, info);
   }

   public void refresh() {
      this.repaint();
      this.ticker.flushChanges();
   }

   /**
    * Acts on the first item whose name matches. An item that is not loaded, or a name with no
    * match, produces a warning and nothing is drawn.
    */
   public void sendToItem(String itemName, int x, int y, int width, int height, int mode) {
      AlarmTable table = (AlarmTable)this.host.getSlot(9);

      for(int index = 0; index < table.pictureCount; ++index) {
         if(table.pictures[index].name.equals(itemName)) {
            if(!table.pictures[index].loaded) {
               this.host.showWarning(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(MessageTable.getMessage(MessageTable.PAGE_LABEL))))).append(itemName).append(MessageTable.getMessage(MessageTable.PAGE_NOT_DOWNLOADED)))), MessageTable.getMessage(MessageTable.WARNING_TITLE));
               return;
            }

            ((PictureWindow)table.pictures[index].window).repaintRect(x, y, width, height, mode);
            return;
         }
      }

      this.host.showWarning(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(MessageTable.getMessage(MessageTable.PAGE_LABEL))))).append(itemName).append(MessageTable.getMessage(MessageTable.PAGE_NOT_FOUND)))), MessageTable.getMessage(MessageTable.WARNING_TITLE));
   }

   public boolean hasItem(String itemName) {
      return this.view2.closePictureByName(itemName);
   }

   public boolean hasFlag(String itemName) {
      return this.view2.openPictureByName(itemName);
   }

   /**
    * Empty slots below frameCount are reused first. The array grows by 4 when full, so a fifth
    * frame moves four frames into an array of 8. A frameCount of 0 always starts a fresh array of
    * 4.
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

   public ResourceLoader getGameState() {
      return this.gameState;
   }
}
