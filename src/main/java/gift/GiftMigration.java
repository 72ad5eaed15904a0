/*
 * Moves gift data from the legacy "music_preference" SharedPreferences into the newer gift
 * storage. migrate runs only when GiftPreferences reports enabled and legacy XML exists. It reads
 * the legacy settings, parses the XML with parseGiftXml, merges per-package counters and click and
 * update states in migrateGiftList, and saves the gifts through GiftStore. It then removes the
 * legacy keys and hands the settings to GiftPreferences.applyMigration, while any failure is
 * caught and printed only in debug builds.
 */
package gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.DebugConfig;
import giftcore.GiftConfig;
import appwallcore.GiftManager;
import giftprefs.GiftPreferences;
import util.IoUtils;
import util.ListUtil;

import org.xmlpull.v1.XmlPullParser;

// 从旧 SharedPreferences 读取礼物数据并迁移
public abstract class GiftMigration {

	public static void migrate(Context context, GiftConfig config) {
		if (context == null || !GiftPreferences.isEnabled()) return;
		try {
			SharedPreferences oldPrefs = context.getSharedPreferences("music_preference",
					Context.MODE_PRIVATE);

			String oldXmlData = oldPrefs.getString("preference_appwall_data", null);
			if (oldXmlData == null) return; // 无旧数据，跳过

			GiftManager.getInstance().prepare();

			// Every legacy value is read before removeOldKeys deletes it; the defaults are six
			// days and ten hours in milliseconds.
			String version = oldPrefs.getString("preference_gift_version", "");
			long updateInterval = oldPrefs.getLong("preference_update_interval", 6 * 24 * 60 * 60 * 1000L);
			long subInterval = oldPrefs.getLong("preference_update_subinterval", 10 * 60 * 60 * 1000L);
			String lastSucceedUrl = oldPrefs.getString("preference_last_succeed_url", null);
			long lastAppwallUpdate = oldPrefs.getLong("preference_last_appwall_update", 0L);

			migrateGiftList(config, oldPrefs, oldXmlData, version);
			// The legacy keys are removed even when migrateGiftList fails, because that method
			// catches its own exceptions.
			removeOldKeys(oldPrefs);

			Map<String, Object> config$ = new HashMap<>();
			config$.put("interval", updateInterval);
			config$.put("subInterval", subInterval);
			config$.put("lastUrl", lastSucceedUrl);
			config$.put("lastTime", lastAppwallUpdate);
			config$.put("version", version);
			// Along with the read settings, the map carries a migration flag set to false.
			config$.put("migration", false);
			GiftPreferences.getInstance().applyMigration(config$);
		} catch (Exception | Error e) {
			if (DebugConfig.DEBUG) e.printStackTrace();
		}
	}

	// 删除旧 SharedPreferences 中所有 gift 相关数据
	private static void removeOldKeys(SharedPreferences prefs) {
		// Removes every key that starts with one of the listed prefixes in a single commit, so
		// per-package counters such as preference_rate_show_ followed by a package name go too;
		// nothing is written when no key matches.
		Map<String, ?> all = prefs.getAll();
		if (all == null || all.isEmpty()) return;

		List<String> keysToRemove = new ArrayList<>();
		Set<String> keys = all.keySet();

		collectKeysWithPrefix(keysToRemove, keys, "preference_gift_version");
		collectKeysWithPrefix(keysToRemove, keys, "preference_update_interval");
		collectKeysWithPrefix(keysToRemove, keys, "preference_update_subinterval");
		collectKeysWithPrefix(keysToRemove, keys, "preference_appwall_data");
		collectKeysWithPrefix(keysToRemove, keys, "preference_last_appwall_update");
		collectKeysWithPrefix(keysToRemove, keys, "preference_clicked_packagenames");
		collectKeysWithPrefix(keysToRemove, keys, "preference_update_packagenames");
		collectKeysWithPrefix(keysToRemove, keys, "preference_image_base_url");
		collectKeysWithPrefix(keysToRemove, keys, "preference_last_succeed_url");
		collectKeysWithPrefix(keysToRemove, keys, "preference_rate_show_");
		collectKeysWithPrefix(keysToRemove, keys, "preference_display_count_");
		collectKeysWithPrefix(keysToRemove, keys, "preference_list_show_");

		if (!keysToRemove.isEmpty()) {
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : keysToRemove) {
				editor.remove(key);
			}
			// commit writes synchronously, so the removal is on disk before migrate goes on.
			editor.commit();
		}
	}

	// 从旧版本加载本地点击记录，解析后返回
	private static List readClickedPackages(SharedPreferences oldPrefs) {
		// Splits the stored value on "&" and drops empty parts, so "a&&b" gives [a, b]; a missing
		// key gives an empty list.
		List clicked = new ArrayList();
		String data = oldPrefs.getString("preference_clicked_packagenames", null);
		if (data != null) {
			for (String packageName : data.split("&")) {
				if (!TextUtils.isEmpty(packageName)) clicked.add(packageName);
			}
		}
		return clicked;
	}

	// 辅助：筛选以指定前缀开头的 keys 并加入 dest 列表
	private static void collectKeysWithPrefix(List<String> dest, Set<String> keys, String prefix) {
		for (String key : keys) {
			if (key != null && key.startsWith(prefix)) dest.add(key);
		}
	}

	// 从旧版本加载本地更新记录，解析后返回
	private static List readUpdatePackages(SharedPreferences oldPrefs) {
		// Same format and rules as the clicked-package list.
		List updates = new ArrayList();
		String data = oldPrefs.getString("preference_update_packagenames", null);
		if (data != null) {
			for (String packageName : data.split("&")) {
				if (!TextUtils.isEmpty(packageName)) updates.add(packageName);
			}
		}
		return updates;
	}

	// 解析礼物 XML
	public static List parseGiftXml(String xmlData, String imageBaseUrl, String marketUrl, String version) {
		// Each gift start tag begins a new entity that the following child tags fill; child tags
		// seen before the first gift tag go to a placeholder that is never added. Icon and poster
		// paths get imageBaseUrl as a prefix and market URLs get marketUrl as a suffix. After a
		// parse error, the entities read so far are kept.
		List list = new ArrayList();
		ByteArrayInputStream is = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlData.getBytes());
			is = bais;

			// 使用 XmlPullParser 解析
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			GiftEntity entity = new GiftEntity();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("gift".equals(name)) {
						entity = new GiftEntity();
						list.add(entity);
					} else if ("title".equals(name)) {
						entity.setTitle(parser.nextText());
					} else if ("detailed".equals(name)) {
						entity.setDetail(parser.nextText());
					} else if ("icon_imagePath".equals(name)) {
						entity.setIconPath(imageBaseUrl + parser.nextText());
					} else if ("posterPath".equals(name)) {
						entity.setPosterPath(imageBaseUrl + parser.nextText());
					} else if ("marketUrl".equals(name)) {
						entity.setMarketUrl(parser.nextText() + marketUrl);
					} else if ("packageName".equals(name)) {
						entity.setPackageName(parser.nextText());
					} else if ("apptype".equals(name)) {
						entity.setAppType(parser.nextText());
					} else if ("showTarget".equals(name)) {
						entity.setShowTarget(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			DebugConfig.logError("GiftMigration", e);
		} finally {
			IoUtils.closeQuietly(is);
		}

		// 设置序号和版本号
		int size = list.size();
		// Positions follow document order, starting at 0.
		for (int i = 0; i < size; i++) {
			GiftEntity gift = (GiftEntity) list.get(i);
			gift.setPosition(i);
			gift.setVersion(version);
		}
		return list;
	}

	// 从旧 SP 中提取礼物列表并保存（含显示计数、点击/更新状态）
	private static void migrateGiftList(GiftConfig config, SharedPreferences oldPrefs,
	                                    String xmlData, String version) {
		try {
			// A stored image base URL takes precedence over the config's default.
			String baseUrl = oldPrefs.getString("preference_image_base_url", config.getImageBaseUrl());
			List parseGiftXml = parseGiftXml(xmlData, baseUrl, config.getMarketUrlSuffix(), version);
			if (parseGiftXml != null) {
				List clickedList = readClickedPackages(oldPrefs);
				List updateList = readUpdatePackages(oldPrefs);
				for (GiftEntity giftItem : (List<GiftEntity>) parseGiftXml) {
					// Each counter defaults to 0 when no legacy key exists for the package.
					giftItem.setRateCount(oldPrefs.getInt("preference_rate_show_" + giftItem.getPackageName(), 0));
					giftItem.setDisplayCount(oldPrefs.getInt("preference_display_count_" + giftItem.getPackageName(), 0));
					giftItem.setListCount(oldPrefs.getInt("preference_list_show_" + giftItem.getPackageName(), 0));
					// A matched package name is removed from its list, so afterwards the clicked
					// and update lists hold only packages with no parsed gift, and those are saved
					// by savePackageStates. Example: clicked [a, b] with gifts a and c marks a as
					// clicked and leaves [b].
					int indexOfClick = clickedList.indexOf(giftItem.getPackageName());
					if (indexOfClick >= 0) {
						giftItem.setClickState(1);
						clickedList.remove(indexOfClick);
					}
					int indexOfUpdate = updateList.indexOf(giftItem.getPackageName());
					if (indexOfUpdate >= 0) {
						giftItem.setUpdated(true);
						updateList.remove(indexOfUpdate);
					}
				}
				GiftStore.getInstance().saveGifts(parseGiftXml, true, true);
				GiftStore.getInstance().savePackageStates(clickedList, updateList);
			}
			if (DebugConfig.DEBUG) {
				Log.e("GiftMigration", "migrateGiftList giftEntities:" + ListUtil.summarize(parseGiftXml));
			}
		} catch (Exception ex) {
			if (DebugConfig.DEBUG) ex.printStackTrace();
		}
	}
}
