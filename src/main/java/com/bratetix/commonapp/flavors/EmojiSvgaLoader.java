/*
 * Builds lists of EmojiSvgaItem entries by scanning the app's asset folders. Each matching file
 * name becomes an item with a name, a .png preview path, an animation path and a prefixed tag.
 * loadShaiziItems scans shaizi_svga and falls back to zhadan_lot. loadEmojiItems puts at most one
 * default shaizi or zhadan item first and then scans emoji_svga, falling back to emoji_lot. The
 * lookup methods rebuild a list on every call, with nothing cached, and return the first item
 * whose tag equals the given tag.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;

import java.io.IOException;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class EmojiSvgaLoader {
	/**
	 * Builds paths from the file-name middle part sp and the tag from tag. Example: file
	 * shaizi_3.svga gives sp "3", paths shaizi_svga/shaizi_3.png and shaizi_svga/shaizi_3.svga,
	 * and tag sz_svga_3.
	 */
	private static void addShaiziItem(ArrayList<EmojiSvgaItem> result, String sp, String name, String tag) {
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = name;
		item.pngassetspath = "shaizi_svga/shaizi_" + sp + ".png";
		item.svgaassetspath = "shaizi_svga/shaizi_" + sp + ".svga";
		item.tag = "sz_svga_" + tag;

		result.add(item);
	}

	private static void addEmojiItem(ArrayList<EmojiSvgaItem> result, String sp, String name, String tag) {
		// An empty or null name is replaced by a fixed display name chosen by tag. A tag not
		// listed keeps its empty or null name. Example: dtbq_kuku.svga gives tag em_svga_kuku and
		// the name listed for kuku.
		if (StringUtil.isEmptyOrNull(name)) {
			switch (tag) {
				case "daxiao":
					name = "大笑";
					break;
				case "milian":
					name = "迷恋";
					break;
				case "xihuan":
					name = "喜欢";
					break;
				case "baodeng":
					name = "爆灯";
					break;
				case "dazh":
					name = "打招呼";
					break;
				case "keai":
					name = "可爱";
					break;
				case "kuku":
					name = "哭哭";
					break;
				case "fahuo":
					name = "发火";
					break;
				case "koubs":
					name = "抠鼻屎";
					break;
				case "leihh":
					name = "泪哗哗";
					break;
				case "wuyu1":
					name = "无语";
					break;
				case "youqq":
					name = "右亲亲";
					break;
				case "zuoqq":
					name = "左亲亲";
					break;
				case "huaixiao":
					name = "坏笑";
					break;
				case "guzhang":
					name = "鼓掌";
					break;
				case "diantou":
					name = "点头";
					break;
				default:
					break;
			}
		}
		// The paths use sp while the tag uses tag; the callers in this class pass the same value
		// for both.
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = name;
		item.pngassetspath = "emoji_svga/dtbq_" + sp + ".png";
		item.svgaassetspath = "emoji_svga/dtbq_" + sp + ".svga";
		item.tag = "em_svga_" + tag;

		result.add(item);
	}

	/**
	 * The animation path here points at a .json file but is stored in svgaassetspath, like the
	 * .svga paths. The name is used as given, with no fallback.
	 */
	private static void addZhadanItem(ArrayList<EmojiSvgaItem> result, String sp, String name, String tag) {
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = name;
		item.pngassetspath = "zhadan_lot/zhadan_" + sp + ".png";
		item.svgaassetspath = "zhadan_lot/zhadan_" + sp + ".json";
		item.tag = "zd_lot_" + tag;

		result.add(item);
	}

	private static void addEmojiLotItem(ArrayList<EmojiSvgaItem> result, String sp, String name, String tag) {
		// Same fallback as addEmojiItem but for the json emoji set. bdazh and gdazh share one
		// name, and an unlisted tag leaves the name empty or null.
		if (StringUtil.isEmptyOrNull(name)) {
			switch (tag) {
				case "manniu":
					name = "蛮牛";
					break;
				case "milian":
					name = "迷恋";
					break;
				case "tiaowu":
					name = "跳舞";
					break;
				case "baodeng":
					name = "爆灯";
					break;
				case "kun":
					name = "困了";
					break;
				case "dujs":
					name = "独角兽";
					break;
				case "exin":
					name = "恶心";
					break;
				case "xwen":
					name = "香吻";
					break;
				case "baolq":
					name = "保龄球";
					break;
				case "bdazh":
				case "gdazh":
					name = "打招呼";
					break;
				case "bizui":
					name = "闭嘴";
					break;
				case "caimi":
					name = "财迷";
					break;
				case "fadou":
					name = "发抖";
					break;
				case "qifen":
					name = "气愤";
					break;
				case "wanpi":
					name = "顽皮";
					break;
				case "wuzui":
					name = "捂嘴";
					break;
				case "huoshan":
					name = "火山";
					break;
				case "jiangshi":
					name = "僵尸";
					break;
			}
		}
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = name;
		item.pngassetspath = "emoji_lot/dtbq_" + sp + ".png";
		item.svgaassetspath = "emoji_lot/dtbq_" + sp + ".json";
		item.tag = "em_lot_" + tag;

		result.add(item);
	}

	/**
	 * The paths use file number 0 while the tag ends in 1. A tag lookup in the scanned shaizi list
	 * for sz_svga_1 therefore finds the item built from shaizi_1.svga, if that file exists, not
	 * this one.
	 */
	private static void addDefaultShaiziItem(ArrayList<EmojiSvgaItem> result) {
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = "骰子";
		item.pngassetspath = "shaizi_svga/" + "shaizi_" + 0 + ".png";
		item.svgaassetspath = "shaizi_svga/" + "shaizi_" + 0 + ".svga";
		item.tag = "sz_svga_" + 1;

		result.add(item);

	}

	/**
	 * Same pattern for zhadan: the paths come from zhadan_0 and the tag is zd_lot_1.
	 */
	private static void addDefaultZhadanItem(ArrayList<EmojiSvgaItem> result) {
		EmojiSvgaItem item = new EmojiSvgaItem();
		item.name = "炸弹";
		item.pngassetspath = "zhadan_lot/" + "zhadan_" + 0 + ".png";
		item.svgaassetspath = "zhadan_lot/" + "zhadan_" + 0 + ".json";
		item.tag = "zd_lot_" + 1;

		result.add(item);

	}

	/**
	 * Searches only the scanned shaizi_svga or zhadan_lot list, never the emoji items. Returns ""
	 * when no tag matches or no assets were found.
	 */
	public static String getSvgaAssetPath(Resources resources, String tag) {
		ArrayList<EmojiSvgaItem> list = loadShaiziItems(resources);
		if (!ListUtil.isEmptyOrNull(list)) {
			for (EmojiSvgaItem item : list) {
				if (tag.equals(item.tag)) {
					return item.svgaassetspath;
				}
			}
		}
		return "";
	}

	/**
	 * Searches the loadEmojiItems list, which can start with the default shaizi or zhadan entry.
	 * Returns null when no tag matches.
	 */
	public static EmojiSvgaItem getEmojiItem(Resources resources, String tag) {
		ArrayList<EmojiSvgaItem> list = loadEmojiItems(resources);
		if (!ListUtil.isEmptyOrNull(list)) {
			for (EmojiSvgaItem item : list) {
				if (tag.equals(item.tag)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getSvgaAssetPath over the shaizi list, returning the animation path or "".
	 */
	public static String getSvgaAssetPathByTag(Resources resources, String tag) {
		ArrayList<EmojiSvgaItem> list = loadShaiziItems(resources);
		if (!ListUtil.isEmptyOrNull(list)) {
			for (EmojiSvgaItem item : list) {
				if (tag.equals(item.tag)) {
					return item.svgaassetspath;
				}
			}
		}
		return "";
	}

	/**
	 * Returns the whole item rather than its path, or null when nothing matches.
	 */
	public static EmojiSvgaItem getShaiziItem(Resources resources, String tag) {
		ArrayList<EmojiSvgaItem> list = loadShaiziItems(resources);
		if (!ListUtil.isEmptyOrNull(list)) {
			for (EmojiSvgaItem item : list) {
				if (tag.equals(item.tag)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 加载筛子素材
	 */
	public static ArrayList<EmojiSvgaItem> loadShaiziItems(Resources resources) {
		ArrayList<EmojiSvgaItem> result = new ArrayList<EmojiSvgaItem>();
		try {
			// Only an empty listing switches to zhadan_lot. If shaizi_svga holds files but none
			// match shaizi_*.svga, the result stays empty and zhadan_lot is not tried.
			String[] fileNames = resources.getAssets().list("shaizi_svga");
			// 优先加载svga资源，没有svga资源则加载炸弹资源
			if (fileNames != null && fileNames.length > 0) {
				for (int i = 0, maxi = fileNames.length; i < maxi; i++) {
					String filename = fileNames[i];
					if (filename.startsWith("shaizi_") && filename.endsWith(".svga")) {
						// replace removes every occurrence, not only the prefix and suffix. For
						// shaizi_2.svga, sp is "2".
						String sp = filename.replace("shaizi_", "").replace(".svga", "");
						addShaiziItem(result, sp, "", sp);
					}
				}
			} else {
				// 加载炸弹素材
				fileNames = resources.getAssets().list("zhadan_lot");
				if (fileNames != null && fileNames.length > 0) {
					for (int i = 0, maxi = fileNames.length; i < maxi; i++) {
						String filename = fileNames[i];
						if (filename.startsWith("zhadan_") && filename.endsWith(".json")) {
							String sp = filename.replace("zhadan_", "").replace(".json", "");
							addZhadanItem(result, sp, "", sp);
						}
					}
				}

			}
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 加载 表情数据
	 */
	public static ArrayList<EmojiSvgaItem> loadEmojiItems(Resources resources) {
		// The result holds at most one default shaizi or zhadan item, then the emoji items in the
		// order the asset listing returns them.
		ArrayList<EmojiSvgaItem> result = new ArrayList<EmojiSvgaItem>();
		// 加载掷筛子素材
		try {
			// Only whether shaizi_svga has any entries matters here; the file names are not
			// checked.
			String[] fileNames = resources.getAssets().list("shaizi_svga");
			if (fileNames != null && fileNames.length > 0) {
				addDefaultShaiziItem(result);
			} else {
				fileNames = resources.getAssets().list("zhadan_lot");
				if (fileNames != null && fileNames.length > 0) {
					addDefaultZhadanItem(result);
				}
			}
		} catch (IOException e) {
		}

		// 加载表情素材
		try {
			// This is a separate try block, so an IOException while checking the shaizi folders
			// does not stop the emoji scan.
			String[] fileNames = resources.getAssets().list("emoji_svga");
			if (fileNames != null && fileNames.length > 0) {
				for (int i = 0, maxi = fileNames.length; i < maxi; i++) {
					String filename = fileNames[i];
					if (filename.startsWith("dtbq_") && filename.endsWith(".svga")) {
						String sp = filename.replace("dtbq_", "").replace(".svga", "");
						addEmojiItem(result, sp, "", sp);
					}
				}
			} else {
				// 未找到svga 表情，加载json表情
				fileNames = resources.getAssets().list("emoji_lot");
				// Reached only when the emoji_svga listing is empty. Tags become em_lot_ plus the
				// middle of each dtbq_*.json name.
				if (fileNames != null && fileNames.length > 0) {
					for (int i = 0, maxi = fileNames.length; i < maxi; i++) {
						String filename = fileNames[i];
						if (filename.startsWith("dtbq_") && filename.endsWith(".json")) {
							String sp = filename.replace("dtbq_", "").replace(".json", "");
							addEmojiLotItem(result, sp, "", sp);
						}
					}
				}
			}
		} catch (IOException e) {
		}
		// Each call returns a newly built list, so changing it does not affect later calls.
		return result;
	}


}
