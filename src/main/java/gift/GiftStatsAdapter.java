/*
 * Describes an update of one counter column in the gift table row whose package matches an
 * entity's package name. The type given at construction picks the column, and selection and
 * selectionArgs supply the match.
 */
package gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import util.TableUpdater;

// 表 "gift"，按 package 匹配，type 决定写入的计数列
public class GiftStatsAdapter implements TableUpdater {
	private String type;

	public GiftStatsAdapter(String statType) {
		type = statType;
	}

	@Override
	public void putValues(ContentValues values, Object entity) {
		putCountColumn(values, (GiftEntity) entity);
	}

	@Override
	public String tableName() {
		return "gift";
	}

	@Override
	public String[] selectionArgs(Object entity) {
		return packageArgs((GiftEntity) entity);
	}

	@Override
	public String selection(Object entity) {
		return packageSelection((GiftEntity) entity);
	}

	// 放置对应统计列（r_count 等）
	public void putCountColumn(ContentValues values, GiftEntity entity) {
		// Only the six known types write a column; any other type leaves values unchanged.
		// Example: type "rate" puts the entity's rate count under r_count.
		Integer value;
		String columnName;
		if ("rate".equals(type)) {
			value = entity.getRateCount();
			columnName = "r_count";
		} else if ("list".equals(type)) {
			value = entity.getListCount();
			columnName = "l_count";
		} else if ("popdialog".equals(type)) {
			value = entity.getDialogCount();
			columnName = "d_count";
		} else if ("sidebar".equals(type)) {
			value = entity.getSidebarCount();
			columnName = "s_count";
		} else if ("interstitial".equals(type)) {
			value = entity.getInterstitialCount();
			columnName = "i_count";
		} else if ("banner".equals(type)) {
			value = entity.getBannerCount();
			columnName = "b_count";
		} else {
			return;
		}
		values.put(columnName, value);
	}

	// GiftEntity 的包名参数，与 DB 行中 package 列匹配
	public String[] packageArgs(GiftEntity entity) {
		return new String[]{entity.getPackageName()};
	}

	// GiftEntity 的包名条件，与 DB 行中 package 列匹配
	public String packageSelection(GiftEntity entity) {
		// The entity is not read here; the ? is bound by packageArgs.
		return "package = ?";
	}
}
