/*
 * Static equalizer preset lookups and writes, each built as an operation object and run through
 * the shared DbManager's runInTransaction. Results come back untyped and are cast here. A null
 * value, which runInTransaction yields when the operation throws, is treated as false by the
 * boolean checks.
 */
package app.database;

import android.text.TextUtils;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import app.media.query.GetEffectAction;
import app.media.query.GetEffectListAction;
import app.media.query.HasEffectNameAction;
import app.mediadb.EffectSaveOp;
import app.mediadb.EqualizerTenMigration;
import database.tasks.DeleteEffectTask;
import effect.IsEffectSavedAction;

public abstract class EqualizerDb {
   
   public static void migrateTenBandEffects() {
      DbManager.getInstance().runInTransaction(new EqualizerTenMigration());
   }
   
   public static boolean isEffectStored(Effect effect) {
      // An effect with id 0 counts as not stored, and the database is not touched.
      if (effect != null && effect.getId() != 0) {
         boolean isSaved = false;
         DbResult result = DbManager.getInstance().runInTransaction(
                 new IsEffectSavedAction(effect));
         if (result.getValue() != null) {
            isSaved = (Boolean) result.getValue();
         }
         return isSaved;
      } else {
         return false;
      }
   }
   
   /**
    * Size 1 maps to the equalizer_ten table, and any other value, including 0 or a negative, maps
    * to equalizer.
    */
   public static String getPresetTableName(int equalizerSize) {
      return 1 == equalizerSize ? "equalizer_ten" : "equalizer";
   }
   
   /**
    * Same check as isEffectStored, except that an effect whose name is null or empty also returns
    * false without a query.
    */
   public static boolean isEffectSaved(Effect effect) {
      if (effect != null && effect.getId() != 0
              && !TextUtils.isEmpty(effect.getName())) {
         boolean isSaved = false;
         DbResult result = DbManager.getInstance().runInTransaction(
                 new IsEffectSavedAction(effect));
         if (result.getValue() != null) {
            isSaved = (Boolean) result.getValue();
         }
         return isSaved;
      } else {
         return false;
      }
   }
   
   public static boolean hasEffectName(String title, int equalizerSize) {
      boolean isSaved = false;
      if (!TextUtils.isEmpty(title)) {
         DbResult result = DbManager.getInstance().runInTransaction(
                 new HasEffectNameAction(title, equalizerSize));
         if (result.getValue() != null) {
            isSaved = (Boolean) result.getValue();
         }
         return isSaved;
      } else {
         return false;
      }
   }
   
   public static List getEffectList(int equalizerSize) {
      DbResult result = DbManager.getInstance().runInTransaction(
              new GetEffectListAction(equalizerSize));
      // Returns null rather than an empty list when the query operation throws.
      return (List) result.getValue();
   }
   
   public static Effect getEffect(int type, int equalizerSize) {
      DbResult result = DbManager.getInstance().runInTransaction(new GetEffectAction(type, equalizerSize));
      // Fallback chain: the requested type, then type 5, then a custom effect for this size. For
      // example, if type 3 is missing it tries 5, and if 5 is also missing it uses createCustom. A
      // request for type 5 skips the second query.
      if (result.getValue() == null) {
         if (type != 5) {
            result = DbManager.getInstance().runInTransaction(new GetEffectAction(5, equalizerSize));
         }
         if (result.getValue() == null) {
            result.setValue(Effect.createCustom(equalizerSize));
         }
      }
      return (Effect) result.getValue();
   }
   
   public static void saveEffect(Effect effect) {
      // Effects with id 0 are ignored and nothing is written.
      if (effect != null && effect.getId() != 0) {
         DbManager.getInstance().runInTransaction(new EffectSaveOp(effect));
      }
   }
}
