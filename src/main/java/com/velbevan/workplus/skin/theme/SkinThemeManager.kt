/*
 * Picks the skin theme the app uses, unpacks its files into local storage, loads its fonts and
 * icon-font definitions, and keeps the stored remote theme records in step with the server.
 * preInit builds the four handlers, and init or reload then run loadSkin on a background pool.
 * There, checkLocal picks the current theme in this order: the org-specific remote theme,
 * otherwise whichever of the system default remote theme and the bundled asset default has the
 * higher version, swapping in a dark variant when isDarkThemeTrigger holds. Chosen themes are
 * cached in object fields that clean and checkSwitchSkinThemeAndUpdate reset, and
 * skinThemeTriggeredUpdate forces a fresh pick on the next check. checkUpdateSkinTheme fetches
 * server records, downloads missing zips, stores the records and reloads when the md5 differs from
 * the current theme's. preInit and setSkinRootPath must run before anything reads context, the
 * handlers or a theme path.
 */
package com.velbevan.workplus.skin.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import androidx.core.content.res.ResourcesCompat
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.skin.theme.core.dark.isDarkThemeTrigger
import com.velbevan.workplus.skin.theme.core.font.ISkinFontCoreHandler
import com.velbevan.workplus.skin.theme.core.font.SkinFontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.SkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.skin.ISkinCoreHandler
import com.velbevan.workplus.skin.theme.core.skin.SkinCoreHandler
import com.velbevan.workplus.skin.theme.domain.SkinTheme
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.skin.theme.web.ISkinThemeWebHandler
import com.velbevan.workplus.skin.theme.web.SkinThemeWebHandler
import com.velbevan.workplus.ui.iconfont.R
import com.selnotro.atwork.api.sdk.skinTheme.checkUpdateSkinThemeSync
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.skinTheme.ISkinThemeData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem
import com.selnotro.atwork.infrastructure.shared.OrgPersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.mikepenz.iconics.typeface.IconicsContextHolder
import java.nio.charset.StandardCharsets

/**
 * 皮肤 manager
 *
 * 开关皮肤中所需的所有底层流程，皮肤影响的内容之参数统一获取的入口
 *
 *
 * 存在读取本地皮肤和访问后台获取远程皮肤两种可能需要异步流程的处理在于此
 *
 */
@SuppressLint("StaticFieldLeak")
object SkinThemeManager : ISkinThemeManager {

    /**
     * Application context set by preInit; as a lateinit property, any read before preInit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Root prefix of every theme path, assigned only by setSkinRootPath; getSkinThemeBasicPath
     * joins it directly to localPathInfix with no separator added.
     */
    private lateinit var skinRootDirPath: String

    private lateinit var skinThemeWebHandler: ISkinThemeWebHandler
    private lateinit var skinCoreHandler: ISkinCoreHandler
    private lateinit var skinFontCoreHandlerSkin: ISkinFontCoreHandler
    private lateinit var skinIconfontCoreHandler: ISkinIconfontCoreHandler

    /**
     * The theme whose files and colours the app serves now; set by checkInitCurrentSkinTheme or by
     * changeCurrentSkinTheme, and read by all the current-theme getters.
     */
    private var currentSkinTheme: SkinTheme? = null
    /**
     * Parsed org-specific theme; filled as a side effect of checkRemoteSkinThemeDataDefinition for
     * records whose system flag is not true, and a non-null value skips re-reading disk.
     */
    private var specificSkinTheme: SkinTheme? = null
    private var specificSkinDarkTheme: SkinTheme? = null
    /**
     * Org code recorded with the org-specific theme; checkSwitchSkinThemeAndUpdate compares it
     * with a new org code to decide whether the org caches must be dropped.
     */
    private var specificSkinDarkThemeOrgCode: String? = null
    /**
     * Parsed system default remote theme and its dark variant, filled by
     * checkRemoteSkinThemeDataDefinition for records whose system flag is true.
     */
    private var defaultSkinTheme: SkinTheme? = null
    private var defaultSkinDarkTheme: SkinTheme? = null
    /**
     * Light and dark themes parsed from the bundled assets under skin-theme/default/theme/, loaded
     * once by checkDefaultInnerSkinThemeDefinitionValid.
     */
    private var defaultInnerSkinTheme: SkinTheme? = null
    private var defaultInnerDarkSkinTheme: SkinTheme? = null
    /**
     * When true, the next checkInitCurrentSkinTheme re-selects the theme even if the current
     * theme's folder exists; it starts true so the first check always selects.
     */
    private var skinThemeTriggeredUpdate:Boolean = true
    /**
     * The getter falls back to the current org from PersonalShareInfo while nothing is stored, so
     * reading it needs context to be set.
     */
    private var orgCodeTriggeredUpdate: String? = null
        get() = field ?: PersonalShareInfo.getInstance().getCurrentOrg(context)

    private const val MODE_DEBUG = "DEBUG"

    /**
     * Chooses how the bundled default theme is unpacked in getInnerSkinPathAndCheckData:
     * MODE_DEBUG copies the asset theme folder, and any other value goes through theme.zip.
     */
    private var mode = MODE_DEBUG

    // 是否初始化且 local 的本地资源的有效性通过检测
    private var isPreInitialized = false
    /**
     * Set to true after the first loadSkin background pass, whether or not a theme was found.
     */
    private var isInitialized = false

    // 正在切换的亦或流程里的皮肤主题
    private var skinThemeChanging: String? = null

    /**
     * Icon typeface and glyph definition bundled with the app itself, each loaded at most once and
     * then only cached here.
     */
    private var appUiTypeFace: Typeface? = null
    private var appUiIcfDefinition: IconfontDefinition? = null

    /**
     * Each call creates fresh handler instances, replacing any earlier ones. Three handlers are
     * initialised in turn on the caller's thread; the core skin handler reports through a Boolean
     * callback, which marks pre-initialisation done and forwards the value to block.
     */
    override fun preInit(context: Context, block: ((Boolean) -> Unit)?) {
        this.context = context.applicationContext
        skinThemeWebHandler = SkinThemeWebHandler()
        skinCoreHandler = SkinCoreHandler()
        skinFontCoreHandlerSkin = SkinFontCoreHandler()
        skinIconfontCoreHandler = SkinIconfontCoreHandler()

        skinThemeWebHandler.init(this.context)
        skinFontCoreHandlerSkin.init(this.context)
        skinIconfontCoreHandler.init(this.context)

        skinCoreHandler.init(this.context) {
            isPreInitialized = true
            block?.invoke(it)
        }
    }

    /**
     * Selection and font loading run on the pool thread; notifyUpdateSkin and the log follow them,
     * and the logged time runs from the call to the end of the background work.
     */
    fun init(context: Context) {
        val startTime = System.currentTimeMillis()
        preInit(context, null)
        loadSkin {
            skinCoreHandler.notifyUpdateSkin()
            LogUtil.i("[init][skin] init 从开始到结束，异步流程里耗时：${System.currentTimeMillis() - startTime}ms")
        }
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * clean drops the cached theme definitions so they are re-read from disk, and the flag forces
     * a fresh pick; the work then runs asynchronously and notifies listeners when done.
     */
    override fun reload() {
        clean()
        skinThemeTriggeredUpdate = true
        loadSkin {
            skinCoreHandler.notifyUpdateSkin()
        }
    }

    /**
     * Runs on the caller's thread without resetting the flag or the caches, so a current theme
     * whose folder exists is kept as is.
     */
    fun reloadSync() {
        loadSkinSync()
    }

    fun getSkinThemeWebHandler(): ISkinThemeWebHandler {
        return skinThemeWebHandler
    }

    fun getSkinCoreHandler(): ISkinCoreHandler {
        return skinCoreHandler
    }

    fun getFontCoreHandler(): ISkinFontCoreHandler {
        return skinFontCoreHandlerSkin
    }

    fun getSkinIconfontCoreHandler(): ISkinIconfontCoreHandler {
        return skinIconfontCoreHandler
    }

    /**
     * Returns the current theme's data/theme/ folder, or null when no theme could be picked.
     */
    fun getCurrentSkinPathAndCheckData(): String? {
        checkInitCurrentSkinTheme()

        Logger.d("[skin]", """
  [skin]
  currentSkinTheme  is ? : ${currentSkinTheme}
  specificSkinTheme ? : ${specificSkinTheme}
  defaultSkinTheme ? : ${defaultSkinTheme}
  defaultInnerSkinTheme ? : ${defaultInnerSkinTheme}""")

        return currentSkinTheme?.let { currentSkinTheme ->
            getSkinThemePath(currentSkinTheme)
        }
    }

    /**
     * 获取当前所使用皮肤主题的信息数据
     *
     * 优先组织有偏向性的远程皮肤主题
     * 其次系统默认的远程皮肤主题
     * 最后是应用自身的默认皮肤主题，与皮肤主题系统无关(不以 system 为 true 做判断)
     */
    private fun checkInitCurrentSkinTheme() {
        Logger.d(
            "[skin]",
            "[skin] checkInitCurrentSkinTheme  skinThemeTriggeredUpdate is  : $skinThemeTriggeredUpdate " +
                    "   isSkinThemeDataLegal :   ${isSkinThemeDataLegal(currentSkinTheme)}"
        )
        // Re-selects when forced or when the current theme's folder is missing; a null current
        // theme counts as missing, so selection is retried on every call until one is found.
        if(skinThemeTriggeredUpdate || !isSkinThemeDataLegal(currentSkinTheme) ) {
            Logger.d("[skin]", "[skin] checkInitCurrentSkinTheme  orgCodeTriggeredUpdate is  : $orgCodeTriggeredUpdate")
            // orgCodeTriggeredUpdate is read through its getter, so this is the recorded org or,
            // if none, the current org.
            val orgCode = orgCodeTriggeredUpdate!!
            currentSkinTheme = getCurrentSkinThemeAndCheckData(orgCode)
            // The flag is cleared even when the selection returned null; the next call then
            // re-selects only because of the missing-folder test above.
            skinThemeTriggeredUpdate = false
        }
    }

    /**
     * 获取当前所使用皮肤主题的信息数据
     *
     * 优先组织有偏向性的远程皮肤主题
     * 其次系统默认的远程皮肤主题
     * 最后是应用自身的默认皮肤主题，与皮肤主题系统无关(不以 system 为 true 做判断)
     */
    private fun getCurrentSkinThemeAndCheckData(orgCode: String): SkinTheme? {
        val skinTheme = getCurrentLightSkinThemeAndCheckData(orgCode)

        // A dark variant replaces the light theme only when getCurrentDarkSkinTheme finds one;
        // otherwise the light theme, or null, is returned.
        if(isDarkThemeTrigger() ) {
            val darkTheme = getCurrentDarkSkinTheme(skinTheme)
            if(null != darkTheme) return darkTheme
        }

        return skinTheme
    }

    private fun getCurrentLightSkinThemeAndCheckData(orgCode: String): SkinTheme? {

        // The org-specific theme wins whenever its files check out; the default themes are not
        // consulted then.
        getSpecificSkinThemeAndCheckData(orgCode)?.apply {
            return this
        }

        return getDefaultSkinThemeAndCheckData()
    }

    /**
     * 获取并检测偏向组织的皮肤主题。
     *
     * 有可能本地无资源，亦或信息获取中存在问题
     */
    private fun getSpecificSkinThemeAndCheckData(orgCode: String): SkinTheme? {
        // Null when there is no usable org record; otherwise the theme is returned only if its
        // folder exists or can be unpacked from its zip.
        val specificRemoteSkin = getSpecificRemoteSkinThemeDefinitionAndCheck(orgCode) ?: return null

        if(checkRemoteSkinPathData(specificRemoteSkin)) return specificRemoteSkin

        return null
    }

    private fun getSpecificRemoteSkinThemeDefinitionAndCheck(orgCode: String): SkinTheme? {

        // On a cache miss this reads the org's stored record, takes its first item, and tries
        // theme.json in the unpacked folder; if that is absent, it unzips theme.zip into
        // data/theme/ and tries once more.
        if(specificSkinTheme == null) {
            val skinThemeInfo = OrgPersonalShareInfo.getInstance().getSkinThemeInfo(context, orgCode) ?: return null

            val skinThemeRemoteDataItem = skinThemeInfo.skinThemeRemoteDataItems?.getOrNull(0) ?: return null


            // The check stores the parsed theme in specificSkinTheme or defaultSkinTheme according
            // to the record's system flag, so the value returned here is the field, not a local
            // result.
            if(checkRemoteSkinThemeDataDefinition(orgCode, skinThemeRemoteDataItem)) {
                return specificSkinTheme
            }

            // The return null calls inside these inline lambdas leave the whole function, so a
            // missing zip or a failed unzip yields null; also runs only after a successful unzip.
            getSkinThemeZipPath(skinThemeRemoteDataItem).apply {
                if(FileUtil.isExist(this)) {
                    runCatching {
                        ZipUtil.upZipFile(this, getSkinThemePath(skinThemeRemoteDataItem), true)
                    }.onFailure {
                        return null
                    }
                } else {
                    return null
                }
            }.also {
                if(checkRemoteSkinThemeDataDefinition(orgCode, skinThemeRemoteDataItem)) {
                    return specificSkinTheme
                }
            }
        }

        // Reached on a cache hit, or when theme.json is still absent after unzipping, in which
        // case the field is still null.
        return specificSkinTheme
    }

    private fun getDefaultSkinThemeAndCheckData(): SkinTheme? {
        val remoteDefaultSkinTheme = getDefaultRemoteSkinThemeDefinitionAndCheck()
        val innerDefaultSkinTheme = getDefaultInnerSkinThemeDefinitionAndCheck()

        Logger.d("[skin]", "[skin] remoteDefaultSkinTheme?.version : ${remoteDefaultSkinTheme?.version}" )
        Logger.d("[skin]", "[skin] innerDefaultSkinTheme?.version : ${innerDefaultSkinTheme?.version}" )

        // A missing version counts as 0 and the remote theme wins only when strictly newer: remote
        // 4 against inner 3 picks remote, while 3 against 3 picks the bundled one. With neither
        // available, the inner branch returns null.
        return  if ((remoteDefaultSkinTheme?.version ?: 0) > (innerDefaultSkinTheme?.version ?: 0)) {
            getDefaultRemoteSkinThemeAndCheckData()
        } else {
            getDefaultInnerSkinThemeAndCheckData()
        }
    }

    private fun getDefaultRemoteSkinThemeAndCheckData(): SkinTheme? {
        // Calls the definition check again, which now hits the defaultSkinTheme cache.
        val defaultRemoteSkin = getDefaultRemoteSkinThemeDefinitionAndCheck() ?: return null

        if(checkRemoteSkinPathData(defaultRemoteSkin)) return defaultRemoteSkin

        return null
    }

    /**
     * Same steps as the org-specific lookup, but the record comes from the personal default item
     * and the result lands in defaultSkinTheme.
     */
    private fun getDefaultRemoteSkinThemeDefinitionAndCheck(): SkinTheme? {

        if(defaultSkinTheme == null) {
            val skinThemeRemoteDataItem = PersonalShareInfo.getInstance().getSkinThemeDefaultInfoItem(context) ?: return null

            if(checkRemoteSkinThemeDataDefinition(dataRemoteInfoItem = skinThemeRemoteDataItem)) {
                return defaultSkinTheme
            }

            getSkinThemeZipPath(skinThemeRemoteDataItem).apply {
                if(FileUtil.isExist(this)) {
                    runCatching {
                        ZipUtil.upZipFile(this, getSkinThemePath(skinThemeRemoteDataItem), true)
                    }.onFailure {
                        return null
                    }
                } else {
                    return null
                }
            }.also {
                if(checkRemoteSkinThemeDataDefinition(dataRemoteInfoItem = skinThemeRemoteDataItem)) {
                    return defaultSkinTheme
                }
            }
        }

        return defaultSkinTheme
    }

    /**
     * Reads theme.json from the record's data/theme/ folder and stores it by the record's system
     * flag; orgCode is recorded only for non-system records. The dark-variant result is ignored,
     * so the return value says only whether theme.json existed.
     */
    private fun checkRemoteSkinThemeDataDefinition(orgCode: String? = null, dataRemoteInfoItem: SkinThemeRemoteDataItem): Boolean {

        // getSkinThemePath returns a non-null String, so this apply block always runs.
        getSkinThemePath(dataRemoteInfoItem)?.apply {
            "${this}theme.json"
                .also { skinThemePath ->

                    if(FileUtil.isExist(skinThemePath)) {
                        val skinTheme = JsonUtil.fromJson<SkinTheme?>(
                                String(FileUtil.readFile(skinThemePath), StandardCharsets.UTF_8),
                                SkinTheme::class.java
                            )!!
                            .apply {
                                remoteData = dataRemoteInfoItem
                            }

                        when(dataRemoteInfoItem.system) {
                            true -> defaultSkinTheme = skinTheme
                            else -> {
                                specificSkinTheme = skinTheme
                                specificSkinDarkThemeOrgCode = orgCode
                            }
                        }

                        checkRemoteSkinThemeDataDarkDefinition(dataRemoteInfoItem)

                        return true
                    }
                }
        }

        return false
    }

    /**
     * Reads dark_theme.json beside theme.json. A JSON parse giving null returns false. Otherwise
     * the variant is marked dark and stored next to the light theme of the same kind.
     */
    private fun checkRemoteSkinThemeDataDarkDefinition(dataRemoteInfoItem: SkinThemeRemoteDataItem): Boolean {

        getSkinThemePath(dataRemoteInfoItem)?.apply {
            "${this}dark_theme.json"
                    .also { skinDarkThemePath ->

                        if(FileUtil.isExist(skinDarkThemePath)) {
                            val skinDarkTheme = JsonUtil.fromJson<SkinTheme?>(
                                String(FileUtil.readFile(skinDarkThemePath), StandardCharsets.UTF_8),
                                SkinTheme::class.java
                            )?.apply {

                                this.darkTheme = true
                                this.remoteData = dataRemoteInfoItem
                            } ?: return false


                            when(dataRemoteInfoItem.system) {
                                true -> {
                                    // The dark variant takes the version and theme name of the
                                    // light theme parsed just before it, so both report the same
                                    // version and theme string.
                                    defaultSkinTheme?.apply {
                                        skinDarkTheme.version = this.version
                                        skinDarkTheme.theme = this.theme
                                    }

                                    defaultSkinDarkTheme = skinDarkTheme
                                }
                                else -> {
                                    specificSkinTheme?.apply {
                                        skinDarkTheme.version = this.version
                                        skinDarkTheme.theme = this.theme
                                    }
                                    specificSkinDarkTheme = skinDarkTheme
                                }
                            }

                            return true
                        }
                    }
        }

        return false
    }

    /**
     * Loads the bundled light and dark definitions from assets on first use, then returns the
     * cached light one.
     */
    private fun getDefaultInnerSkinThemeDefinitionAndCheck(): SkinTheme? {
        checkDefaultInnerSkinThemeDefinitionValid()
        return defaultInnerSkinTheme
    }

    private fun getDefaultInnerSkinThemeAndCheckData(): SkinTheme? {
        // Returns the bundled default only when its folder exists or can be filled from assets.
        val innerDefaultSkin = getDefaultInnerSkinThemeDefinitionAndCheck() ?: return null

        if(checkInnerSkinPathData(innerDefaultSkin)) return innerDefaultSkin

        return null
    }

    private fun checkRemoteSkinPathData(skinThemeHandling: SkinTheme): Boolean {
        // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0: true only for
        // a non-null, non-empty path.
        return getRemoteSkinPathAndCheckData(skinThemeHandling)?.length?: 0 > 0
    }

    /**
     * 获取并检测远程皮肤的有效性
     *
     * 加载远程皮肤主题的文件数据并进行检验。
     * 如果资源检验前先进行判定对应文件夹数据是否存在的检测，若存在则以文件夹的有效性为优先。
     *
     */
    private fun getRemoteSkinPathAndCheckData(skinThemeHandling: SkinTheme): String? {
        // The path is built up front; an existing folder is returned without touching the zip, and
        // otherwise the local theme.zip is unpacked into it. A missing zip or a failed unzip gives
        // null.
        val currentSkinThemePath = (getSkinThemePath(skinThemeHandling))

        if(!isSkinThemeDataLegal(skinThemeHandling)) {
            getSkinThemeZipPath(skinThemeHandling).apply apZipLamb@ {
                if(FileUtil.isExist(this)) {
                    runCatching {
                        ZipUtil.upZipFile(this, getSkinThemePath(skinThemeHandling), true)
                    }.onFailure {
                        return null
                    }
                } else {
                    return null
                }
            }
        }

        return currentSkinThemePath
    }

    private fun checkInnerSkinPathData(skinThemeHandling: SkinTheme): Boolean {
        return getInnerSkinPathAndCheckData(skinThemeHandling)?.length?: 0 > 0
    }

    /**
     * 获取并检测内部皮肤的有效性
     *
     * 加载应用内预先定义的皮肤主题的文件数据并进行检验。
     *
     * debug 特殊处理，只验证 theme 文件夹，每次启动若有必要则去对该皮肤主题目录数据做直接替换
     *

     */
    private fun getInnerSkinPathAndCheckData(skinThemeHandling: SkinTheme): String? {
        // An existing folder is accepted at once; only a missing one is filled from assets in the
        // way mode selects.
        val currentSkinThemePath = (getSkinThemePath(skinThemeHandling))
        Logger.d("[skin]", """[skin] getInnerSkinPathAndCheckData   skinThemePath  : $currentSkinThemePath""")

        if(isSkinThemeDataLegal(skinThemeHandling)) return currentSkinThemePath


        return when(mode) {
            MODE_DEBUG -> {
                Logger.d("[skin]", """[skin] getInnerSkinPathAndCheckData   MODE_DEBUG""")
                checkDataOnModeDebug(skinThemeHandling, currentSkinThemePath)
            }
            else -> checkDataOnModeRelease(skinThemeHandling, currentSkinThemePath)
        }
    }

    /**
     * 判断某一个皮肤主题所对应的本地文件夹数据是否有效
     *
     * 该主题所属文件夹存在，那么该数据就是有效的
     * 此处只验证文件夹的存在性，不进行其各项内部数据的判定
     *
     */
    private fun isSkinThemeDataLegal(skinTheme: ISkinThemeData?): Boolean {
        if(skinTheme == null) return  false

        return FileUtil.isExist(getSkinThemePath(skinTheme))
    }

    private fun checkDataOnModeDebug(currentSkinThemeHandling: SkinTheme, currentSkinThemePath: String): String? {
        // The asset folder is chosen by the theme field, for example skin-theme/default for a
        // theme named default, and it must contain an entry named theme.
        val assetsDataParentPath = "skin-theme/${currentSkinThemeHandling.theme}"

        Logger.d("[skin]", """[skin] getInnerSkinPathAndCheckData   assetsDataParentPath $assetsDataParentPath   isExist : ${FileUtil.isExistInAssets(context, assetsDataParentPath, "theme")}""")
        if (!FileUtil.isExistInAssets(context, assetsDataParentPath, "theme")) {
            return null
        }

        Logger.d("[skin]", """[skin] getInnerSkinPathAndCheckData   start copyAssetsToSdCard  currentSkinThemePath : $currentSkinThemePath    getSkinThemePath(currentSkinThemeHandling) : ${getSkinThemePath(currentSkinThemeHandling)} """)
        // The asset theme folder is copied straight into data/theme/; the copy's outcome is not
        // checked, so the path is returned either way.
        FileUtil.copyAssetsToSdCard(
            context,
            "$assetsDataParentPath/theme",
            getSkinThemePath(currentSkinThemeHandling)
        )

        return currentSkinThemePath
    }

    private fun checkDataOnModeRelease(currentSkinThemeHandling: SkinTheme, currentSkinThemePath: String): String? {
        // If a local theme.zip exists it is unpacked, and return@apZipLamb leaves only this block
        // so the path is returned. Otherwise theme.zip is first copied from assets to the local
        // zip path.
        getSkinThemeZipPath(currentSkinThemeHandling).apply apZipLamb@ {
            if (FileUtil.isExist(this)) {
                runCatching {
                    ZipUtil.upZipFile(this, getSkinThemePath(currentSkinThemeHandling), true)
                }.onFailure {
                    return null
                }
                return@apZipLamb
            }

            /*
             * 将皮肤资源拷贝到指定路径
             */
            "skin-theme/${currentSkinThemeHandling.theme}/".apply {
                if (!FileUtil.isExistInAssets(context, this, "theme.zip")) {
                    return null
                }
                FileUtil.copyAssetsToSdCard(context, "${this}theme.zip", getSkinThemeZipPath(currentSkinThemeHandling))

            /*
             * zip压缩包解压至指定路径
             */
                runCatching {
                    // this@apZipLamb is the local zip path, the outer receiver, not the asset
                    // folder string that this means in the inner block.
                    ZipUtil.upZipFile(this@apZipLamb, getSkinThemePath(currentSkinThemeHandling), true)
                }.onFailure {
                    return null
                }
            }
        }

        return currentSkinThemePath
    }

    /**
     * 检查当前所使用的皮肤
     */
    override fun checkLocal(): Boolean {
        // Selecting the current theme is a side effect of this check; true means a theme was
        // picked and its folder path is non-empty.
        return getCurrentSkinPathAndCheckData()?.length?: 0 > 0
    }

    fun isCurrentDarkSkinTheme(): Boolean {
        // Only a theme string equal to dark counts; a theme with a dark flag but another theme
        // string returns false.
        return when(currentSkinTheme?.theme) {
            "dark" -> true
            else -> false
        }
    }

    /**
     * Switches to the current theme's dark variant when one exists, passing its displayTheme as
     * the digest so the check in changeCurrentSkinTheme passes unless a newer change starts
     * meanwhile.
     */
    fun changeCurrentDarkSkinTheme() {
        getCurrentDarkSkinTheme(currentSkinTheme)?.apply {
            changeCurrentSkinTheme(this.displayTheme) {
                this@apply
            }
        }
    }

    /**
     * Needs dark.enable to be true. It then tries the org dark variant, the default remote dark
     * variant and the bundled dark variant in that order, each only if its folder exists.
     */
    private fun getCurrentDarkSkinTheme(skinTheme: SkinTheme?): SkinTheme? {
        if(skinTheme == null || skinTheme.dark?.enable != true) {
            return null
        }

        with(skinTheme.dark) {
            return if (isSkinThemeDataLegal(specificSkinDarkTheme)) {
                specificSkinDarkTheme !!
            } else {
                if(isSkinThemeDataLegal(defaultSkinDarkTheme)) {
                    defaultSkinDarkTheme !!
                }else {
                    if(isSkinThemeDataLegal(defaultInnerDarkSkinTheme)) {
                        defaultInnerDarkSkinTheme
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * The digest marks the latest request. If the provider's theme has a different displayTheme,
     * because a later call overwrote skinThemeChanging or the provider returned null, the task
     * stops without reloading or notifying and leaves skinThemeChanging set. Otherwise the theme
     * becomes current, and reloadSync keeps it unless the flag is set or its folder is missing.
     */
    fun changeCurrentSkinTheme(digest: String, skinThemeProvider: () -> SkinTheme?) {
        skinThemeChanging = digest
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            skinThemeProvider()
                .also { tempSkinTheme ->
                    if (skinThemeChanging != tempSkinTheme?.displayTheme) {
                        return@execute
                    }

                    currentSkinTheme = tempSkinTheme
                }

            reloadSync()
            skinCoreHandler.notifyUpdateSkin()

            skinThemeChanging = null
        }
    }

    /**
     * Only a default theme whose displayTheme equals default gets applied; any other result of the
     * version comparison is dropped by the digest check.
     */
    fun revertCurrentSkinTheme() {
        clean()
        changeCurrentSkinTheme("default") {
            getDefaultSkinThemeAndCheckData()
        }
    }

    /**
     * Only the light caches and the org dark variant are cleared; the default dark variants and
     * specificSkinDarkThemeOrgCode keep their values.
     */
    private fun clean() {
        defaultInnerSkinTheme = null
        defaultSkinTheme = null
        specificSkinTheme = null
        specificSkinDarkTheme = null
    }

    /**
     * isInitialized is set even when no theme was found, and loadFinished runs on the pool thread,
     * not the main thread.
     */
    private fun loadSkin(loadFinished: (() -> Unit)?) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            loadSkinSync()
            isInitialized = true
            loadFinished?.invoke()
        }
    }

    /**
     * When no theme resolves, nothing is loaded. Otherwise glyph definitions load before
     * typefaces, and the bundled default's definition and typeface go into separate inner slots
     * next to the current theme's.
     */
    private fun loadSkinSync() {
        val result = checkLocal()
        Logger.d("[skin]", """[skin] loadSkin  ~ result -> $result""")
        if(!result) return

        currentSkinTheme?.apply {
            loadAppFont(this)
            loadIconFontDefinition(this, false)
            loadIconFontDefinition(defaultInnerSkinTheme, true)

            loadAppIconfontDefinition()
            loadIconFont(this, false)
            loadIconFont(defaultInnerSkinTheme, true)
            loadAppIconfont()
        }
    }

    /**
     * Loads the app-wide font only when the theme asks for it and the file exists; its path is the
     * theme folder plus font.regularResource.resource.
     */
    private fun loadAppFont(currentSkinThemeHandling: SkinTheme) {
        if(!currentSkinThemeHandling.needAppSkinFont()
            || !checkStoragePermission()
            || !FileUtil.isExist(getSkinThemeAppTypefacePath(currentSkinThemeHandling))) return

        Typeface.createFromFile(getSkinThemeAppTypefacePath(currentSkinThemeHandling))
            .apply {
                skinFontCoreHandlerSkin.setAppFontTypeface(this)
            }
    }

    /**
     * The bundled default feeds the handler's inner slot and any other theme its current slot; a
     * missing font file loads nothing.
     */
    private fun loadIconFont(skinTheme: SkinTheme?, isFromDefaultInnerSkinTheme: Boolean) {
        if(skinTheme == null
            || !skinTheme.needNativeIconFont()
            || !checkStoragePermission()) {
            return
        }

        skinTheme.getSkinThemeNativeIconfontPath()
            .takeIf {
                FileUtil.isExist(skinTheme.getSkinThemeNativeIconfontPath())
            }?.apply {
                Typeface.createFromFile(this).apply {
                    if(isFromDefaultInnerSkinTheme) {
                        skinIconfontCoreHandler.setDefaultInnerSkinThemeTypeFace(this)
                    } else {
                        skinIconfontCoreHandler.setCurrentSkinThemeTypeFace(this)
                    }
                }
            }
    }

    /**
     * The definition JSON is read from the theme folder and its glyph set built; a parse that
     * gives null is still handed to the handler, because also runs on null.
     */
    private fun loadIconFontDefinition(skinTheme: SkinTheme?, isFromDefaultInnerSkinTheme: Boolean) {
        if(skinTheme == null
            || !skinTheme.needNativeIconFontDefinition()
            || !checkStoragePermission()) {
            return
        }

        skinTheme.getSkinThemeNativeIconfontDefinitionPath()
            .takeIf {
                FileUtil.isExist(skinTheme.getSkinThemeNativeIconfontDefinitionPath())
            }?.apply {
                JsonUtil.fromJson<IconfontDefinition?>(
                    String(FileUtil.readFile(skinTheme.getSkinThemeNativeIconfontDefinitionPath()), StandardCharsets.UTF_8),
                    IconfontDefinition::class.java
                )?.apply {
                    this.buildGlyphsSet()
                }.also { definition ->
                    if(isFromDefaultInnerSkinTheme) {
                        skinIconfontCoreHandler.setDefaultInnerSkinThemeIcfDefinition(definition)
                    } else {
                        skinIconfontCoreHandler.setCurrentSkinThemeTypefaceDefinition(definition)
                    }
                }
            }
    }

    /**
     * Parsed from the assets file ui_iconfont.json once; it is handed to the current-theme slot
     * only when checkStoragePermission is false, and since that method returns true the value is
     * only cached.
     */
    private fun loadAppIconfontDefinition() {
        if (appUiIcfDefinition == null) {
            appUiIcfDefinition = JsonUtil.fromJson<IconfontDefinition?>(
                FileUtil.getFromAssets(context, "ui_iconfont.json"),
                IconfontDefinition::class.java
            )?.apply {
                this.buildGlyphsSet()
            }.also {
                if (!checkStoragePermission()) {
                    skinIconfontCoreHandler.setCurrentSkinThemeTypefaceDefinition(it)
                }
            }
        }
    }

    /**
     * runCatching turns a font-loading failure into null; as above, the handler only gets it when
     * checkStoragePermission is false.
     */
    private fun loadAppIconfont() {
        if (appUiTypeFace == null) {
            appUiTypeFace = kotlin.runCatching {
                ResourcesCompat.getFont(IconicsContextHolder.getApplicationContext(), R.font.ui_iconfont)
            }.getOrNull().also {
                if (!checkStoragePermission()) {
                    skinIconfontCoreHandler.setCurrentSkinThemeTypeFace(it)
                }
            }
        }
    }

    /**
     * Theme base folder: root plus the theme's localPathInfix, joined with no separator, and used
     * by both the zip path and the data path.
     */
    private fun ISkinThemeData.getSkinThemeBasicPath(): String = "${skinRootDirPath}${localPathInfix}"

    /**
     * 获取某一个皮肤主题的包文件 zip 的存储路径
     */
    internal fun getSkinThemeZipPath(skinTheme: ISkinThemeData): String {
        // Zip location, for example root plus infix plus theme.zip.
        val skinThemeBasicPath = skinTheme.getSkinThemeBasicPath()
        return "${skinThemeBasicPath}theme.zip"
    }

    /**
     * 获取某一个皮肤主题的包文件的存储路径，系对应该 zip 包的解压目标目录
     */
    private fun getSkinThemePath(skinTheme: ISkinThemeData): String {
        // Unpack target of the zip and the folder whose existence marks a theme as usable.
        val skinThemeBasicPath = skinTheme.getSkinThemeBasicPath()
        return "${skinThemeBasicPath}data/theme/"
    }

    /**
     * 获取某一个皮肤的当前使用的 img 文件夹的存储路径
     */
    private fun getSkinThemeImgDataPath(skinTheme: ISkinThemeData): String {
        val skinThemePath = getSkinThemePath(skinTheme)
        return "${skinThemePath}img/"
    }
    private fun getSkinThemeTabLottieDataPath(skinTheme: ISkinThemeData): String {
        val skinThemePath = getSkinThemePath(skinTheme)
        return "${skinThemePath}tab_lottie/"
    }

    private fun getSkinThemeAppTypefacePath(skinTheme: SkinTheme): String {
        // A missing font or resource appears as the text null in the path, so the existence check
        // in loadAppFont fails and nothing is loaded.
        val skinThemePath = skinTheme.getSkinThemePath()
        val resource = skinTheme.font?.regularResource?.resource
        return "${skinThemePath}$resource"
    }

    private fun SkinTheme.getSkinThemeNativeIconfontPath(): String {
        val skinThemePath = getSkinThemePath()
        val resource = this.iconFont?.nativeSkinFontResource?.resource
        return "${skinThemePath}$resource"
    }

    private fun SkinTheme.getSkinThemeNativeIconfontDefinitionPath(): String {
        val skinThemePath = getSkinThemePath()
        val resource = this.iconFont?.nativeSkinFontResource?.definition
        return "${skinThemePath}$resource"
    }

    /**
     * this@SkinThemeManager routes the call to the object's private method with the same name, not
     * back into this extension.
     */
    private fun SkinTheme.getSkinThemePath(): String = this@SkinThemeManager.getSkinThemePath(this)

    private fun checkDefaultInnerSkinThemeDefinitionValid() {
        // Each bundled file is parsed only while its field is null; a failed parse leaves the
        // field null and is retried on the next call.
        when(defaultInnerSkinTheme) {
            null -> {
                JsonUtil.fromJson<SkinTheme?>(
                    FileUtil.getFromAssets(context, "skin-theme/default/theme/theme.json"),
                    SkinTheme::class.java
                )?.apply {
                    defaultInnerSkinTheme = this
                }
            }
            else -> {}
        }

        when(defaultInnerDarkSkinTheme) {

            null -> {
                JsonUtil.fromJson<SkinTheme?>(
                    FileUtil.getFromAssets(context, "skin-theme/default/theme/dark_theme.json"),
                    SkinTheme::class.java
                )?.apply {
                    defaultInnerDarkSkinTheme = this
                    // The dark variant copies version and theme from the light one only if the
                    // light one is loaded at that moment.
                    defaultInnerSkinTheme?.apply {
                        defaultInnerDarkSkinTheme?.version = this.version
                        defaultInnerDarkSkinTheme?.theme = this.theme
                    }
                }
            }
            else -> {}
        }
    }

    fun getCurrentSkinTheme(): SkinTheme? = currentSkinTheme

    fun getCurrentSkinThemeColor(): HashMap<String, String?>? {
        return currentSkinTheme?.colorData
    }

    fun getCurrentSkinThemeImgDataPath(): String? {

        return currentSkinTheme?.let { skinTheme ->
            getSkinThemeImgDataPath(skinTheme = skinTheme)
        }
    }

    fun getCurrentSkinThemeTabLottiePath(): String? {

        return currentSkinTheme?.let { skinTheme ->
            getSkinThemeTabLottieDataPath(skinTheme = skinTheme)
        }
    }

    fun setSkinRootPath(rootPath: String) {
        skinRootDirPath = rootPath
    }

    fun getAppUiTypeFace() = appUiTypeFace
    fun getAppUiIcfDefinition() = appUiIcfDefinition

    // 存储权限暂不做判断，默认视为已授权
    private fun checkStoragePermission(): Boolean {
        return  true
    }

    fun checkSkinThemeAndUpdate() {
        LogUtil.e("[skin]", "checkSwitchSkinThemeAndUpdate ->  checkSwitchSkinThemeAndUpdate")
        // Runs the org check with the org currently recorded in PersonalShareInfo.
        val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context)
        checkSwitchSkinThemeAndUpdate(currentOrg)
    }

    fun checkSwitchSkinThemeAndUpdate(orgCode: String) {
        // Caches are dropped only if an org theme was loaded for another org. After loading for
        // org A, a call with B clears the org caches, forces re-selection with B, reloads and then
        // checks the server. A call with A, or any call when no org theme was loaded, only records
        // the org and checks the server.
        if(specificSkinDarkThemeOrgCode != null
                && (orgCode != specificSkinDarkThemeOrgCode)) {
            // 清除掉跟组织相关的皮肤主题数据
            specificSkinDarkThemeOrgCode = null
            specificSkinTheme = null
            specificSkinDarkTheme = null

            // 记录触发更新参数，优先处理
            skinThemeTriggeredUpdate = true
            orgCodeTriggeredUpdate = orgCode

            loadSkin {
                skinCoreHandler.notifyUpdateSkin()

                checkUpdateSkinTheme(orgCode)
            }
        } else {
            orgCodeTriggeredUpdate = orgCode
            checkUpdateSkinTheme(orgCode)
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun checkUpdateSkinTheme(orgCode: String) {
        // The task runs on the high-priority pool; doInBackground runs there, and onPostExecute
        // runs on the main thread.
        object: AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                var skinUpdatedResult = false

                // A failed request skips all of this, leaving the result false and causing no
                // reload.
                checkUpdateSkinThemeSync(context, orgCode).takeIf {
                    it.isRequestSuccess
                }?.apply {

                    // The response is cast to SkinThemeRemoteDataResponse, and assembleResult
                    // gives the server's current items.
                    val skinThemeRemoteDataItems = (this.resultResponse as SkinThemeRemoteDataResponse).assembleResult()

                    // 服务端不再返回的皮肤主题，移除其本地记录
                    if (skinThemeRemoteDataItems.none { it.system }) {
                        PersonalShareInfo.getInstance().removeSkinThemeDefaultInfoItem(context)
                        skinUpdatedResult = true
                    }

                    if (skinThemeRemoteDataItems.none { !it.system }) {
                        OrgPersonalShareInfo.getInstance().removeSkinThemeInfo(context, orgCode)
                        skinUpdatedResult = true
                    }

                    // An item whose zip already exists locally only has its record stored;
                    // otherwise the zip is downloaded, unless a download of it is already running,
                    // and the record is stored only after a successful download.
                    skinThemeRemoteDataItems.forEach { skinThemeRemoteDataItem ->

                        if(FileUtil.isExist(getSkinThemeZipPath(skinThemeRemoteDataItem))) {
                            skinThemeRemoteDataItem.apply {
                                this@SkinThemeManager.updateSkinThemeLocalInfo(this, orgCode)
                            }

                            skinUpdatedResult = true
                        } else {
                            if(!MediaCenterNetManager.isDownloading(skinThemeRemoteDataItem.mediaId) &&
                                        MediaCenterNetManager.syncDownloadFile(skinThemeRemoteDataItem.mediaId, skinThemeRemoteDataItem.mediaId, getSkinThemeZipPath(skinThemeRemoteDataItem)).isNetSuccess ) {
                                skinThemeRemoteDataItem.apply {
                                    this@SkinThemeManager.updateSkinThemeLocalInfo(this, orgCode)
                                }

                                skinUpdatedResult = true
                            }
                        }
                    }
                }

                return skinUpdatedResult
            }

            override fun onPostExecute(skinUpdatedResult: Boolean) {

                if(skinUpdatedResult) {
                    // The reload happens only when the stored record's md5 differs from the
                    // current theme's, so an unchanged server answer reloads nothing.
                    if(fastCheckSkinThemeCompareUpdate(orgCode)) {
                        reload()
                    }
                }
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
    }

    /**
     * 快捷检查服务端的皮肤主题是否进行了更新
     *
     * 获取本地有效的皮肤主题 md5 值，与最新请求的远程皮肤主题的 md5 值做对比，以判定是否进行了皮肤主题的更新
     *
     */
    internal fun fastCheckSkinThemeCompareUpdate(orgCode: String): Boolean {

        // 最新的远程皮肤主题
        val skinThemeRemoteDataItem = OrgPersonalShareInfo.getInstance().getSkinThemeInfo(context, orgCode)?.skinThemeRemoteDataItems?.getOrNull(0)
            ?: PersonalShareInfo.getInstance().getSkinThemeDefaultInfoItem(context)

        // 当前的本地皮肤主题
        if(currentSkinTheme?.remoteData?.md5 == skinThemeRemoteDataItem?.md5) {
            LogUtil.e("[skin]", "fastCheckSkinThemeUpdate -> false")
            return false
        }

        LogUtil.e("[skin]", "fastCheckSkinThemeUpdate -> true")
        return true
    }

    // 接口返回的远程皮肤数据与本地记录的同步处理
    internal fun updateSkinThemeLocalInfo(item: SkinThemeRemoteDataItem, orgCode: String) {
        // System items replace the default record; any other item replaces the org's record with a
        // one-item list, so with several org items the last one processed remains.
        if(item.system) {
            PersonalShareInfo.getInstance().updateSkinThemeDefaultInfoItem(context, item)
        } else {
            OrgPersonalShareInfo.getInstance().updateSkinThemeInfo(context, orgCode, SkinThemeRemoteData(arrayListOf(item)))
        }
    }
}
