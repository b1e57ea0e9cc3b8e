/*
 * A bot picker popup that filters a bot list, and then the chosen bot's command list, against the
 * text typed in a chat EditText. Call init first: it stores the EditText and session, creates both
 * adapters and hooks the text watcher. After that, setDataAndRefreshUI supplies the bots. Each
 * "pure" list holds the full data and its "display" twin holds the filtered subset that its
 * adapter renders. viewMode decides which pair a text change refilters, and tapping a command
 * either reports it to the BotCommandListener, routes a URL or fires an HTTP GET, depending on
 * commandType.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.view.clearText
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.databinding.ComponentBotCommandPopupBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.newmessage.model.CarbonClient
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.bot.generateCarbonClientCommand
import com.selnotro.atwork.modules.bot.getOptimumName
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.adpater.BotCommandListPopRvAdapter
import com.selnotro.atwork.modules.bot.ui.adpater.BotListPopRvAdapter
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import kotlinx.coroutines.launch

class BotCommandPopView(context: Context) : LinearLayout(context) {

    /**
     * clRoot inside this binding is shown or hidden as a whole, so the popup disappears whenever
     * the current filtered list is empty.
     */
    private val binding = inflate(ComponentBotCommandPopupBinding::inflate)

    private lateinit var botListAdapter: BotListPopRvAdapter

    private lateinit var botCommandListAdapter: BotCommandListPopRvAdapter

    private lateinit var chatInputEditText: EditText

    private val pureBotList = ArrayList<Bot>()
    /**
     * This same instance is handed to botListAdapter, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    private val displayBotList = ArrayList<Bot>()

    /**
     * The bot whose commands are listed; while it is null, COMMAND mode cannot be entered through
     * setCommandViewMode.
     */
    private var selectedBot: Bot? = null

    private val pureCurrentCommandList = ArrayList<BotCommand>()
    /**
     * Shared with botCommandListAdapter in the same way as displayBotList, so it is mutated in
     * place only.
     */
    private val displayCurrentCommandList = ArrayList<BotCommand>()

    private var botCommandListener: BotCommandListener? = null

    /**
     * Starts in BOT mode; the text watcher reads it on every edit to pick which list to refilter.
     */
    private var viewMode: ViewMode = ViewMode.BOT


    private lateinit var session: Session




    /**
     * Must run before any refresh, because the refreshes read chatInputEditText and session, which
     * are lateinit.
     */
    fun init(chatInputEditText: EditText, session: Session) {
        this.chatInputEditText = chatInputEditText
        this.session = session

        botListAdapter = BotListPopRvAdapter(displayBotList).apply {
            binding.rvBot.adapter = this
        }

        botCommandListAdapter = BotCommandListPopRvAdapter(displayCurrentCommandList).apply {
            binding.rvCommandList.adapter = this
        }


        // The position indexes displayBotList because that is the list the adapter renders.
        botListAdapter.setOnItemClickListener { _, _, position ->
            val bot = displayBotList[position]
            selectedBot = bot


            botCommandListener?.onBotSelect(bot)


            setCommandViewMode()
        }

        // switchViewMode only toggles visibility here; the bot list itself is not refiltered in
        // this handler.
        binding.ivBack.setOnClickListener {
            switchViewMode(ViewMode.BOT)

            chatInputEditText.clearText()
        }

        // Placed after botCommandListAdapter is created, since the binding attaches to that
        // adapter.
        bindOnClickCommandItemListener()

        chatInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                if (ViewMode.COMMAND == viewMode) {
                    checkRefreshCommandDataAndUI()
                } else {
                    checkRefreshBotDataAndUI()
                }
            }
        })
    }


    /**
     * Only pureBotList is replaced here; the display list is rebuilt by checkRefreshBotDataAndUI,
     * and only while in BOT mode.
     */
    fun setDataAndRefreshUI(botList: List<Bot>) {
        clearData()
        pureBotList.addAll(botList)

        checkRefreshBotDataAndUI()
    }

    fun clearData() {
        pureBotList.clear()
    }

     /**
      * The filter result is computed before clearing, so displayBotList is not left empty while
      * the suspending filter runs.
      */
     suspend fun refreshDisplayBotData() {
         val filterBotsMatchSearch = BotUI.filterBotsMatchSearch(chatInputEditText, pureBotList)
        displayBotList.clear()
         displayBotList.addAll(filterBotsMatchSearch)
    }


    fun refreshDisplayBotCommandData() {
        displayCurrentCommandList.clear()
        val botCommands = BotUI.filterBotCommandsMatchSearch(chatInputEditText, selectedBot, pureCurrentCommandList)
        displayCurrentCommandList.addAll(botCommands)
    }


    /**
     * selectBotId is only used for COMMAND mode; an id absent from pureBotList leaves selectedBot
     * null, and the mode then stays as it was.
     */
    fun refreshViewMode(viewMode: ViewMode, selectBotId: String) {

        if (ViewMode.COMMAND == viewMode) {
            setCommandViewMode(selectBotId)
        } else {
            setBotViewMode()
        }
    }

    private fun setCommandViewMode(selectBotId: String) {
        // This overwrites any earlier selection, including with null when no bot matches the id.
        selectedBot = pureBotList.find {
            it.id == selectBotId
        }

        setCommandViewMode()
    }

    /**
     * The mode is switched before refreshing because checkRefreshCommandDataAndUI returns early
     * unless viewMode is already COMMAND.
     */
    private fun setCommandViewMode() {

        val selectedBot = selectedBot ?: return

        switchViewMode(ViewMode.COMMAND)

        checkRefreshCommandDataAndUI()

        refreshBotInfoUI(selectedBot)
    }



    /**
     * The mode is checked both before launching and inside the coroutine, because it may switch to
     * COMMAND before the coroutine runs; the second check keeps bot results from overwriting the
     * command view.
     */
    private fun checkRefreshBotDataAndUI() {

        if (ViewMode.BOT != viewMode) {
            return
        }


        context.getCoroutineScope().launch {
            if (ViewMode.BOT != viewMode) {
                return@launch
            }
            refreshDisplayBotData()

            if (this@BotCommandPopView::botListAdapter.isInitialized) {
                botListAdapter.notifyDataSetChanged()
            }

            binding.clRoot.visibility = if (displayBotList.isNotEmpty()) {
                VISIBLE
            } else {
                GONE
            }
        }

    }

    /**
     * The full command list is rebuilt from selectedBot on every call, using the session's
     * participant type. A null result leaves it empty, which hides the popup.
     */
    private fun checkRefreshCommandDataAndUI() {

        if (ViewMode.COMMAND != viewMode) {
            return
        }

        val selectedBot = selectedBot ?: return

        pureCurrentCommandList.clear()
        val conversationCommands = selectedBot.getConversationCommands(session.type.toParticipantType())
        if (conversationCommands != null) {
            pureCurrentCommandList.addAll(conversationCommands)
        }

        refreshDisplayBotCommandData()


        if (this::botCommandListAdapter.isInitialized) {
            botCommandListAdapter.notifyDataSetChanged()
        }
        binding.clRoot.visibility = if (displayCurrentCommandList.isNotEmpty()) {
            VISIBLE
        } else {
            GONE
        }
    }



    private fun setBotViewMode() {
        switchViewMode(ViewMode.BOT)

        checkRefreshBotDataAndUI()
    }

    /**
     * In COMMAND mode, app-type sessions show a tip title in place of the selected-bot row; other
     * sessions show that row and hide the title.
     */
    fun switchViewMode(viewMode: ViewMode) {
        this.viewMode = viewMode
        if (ViewMode.BOT == viewMode) {
            binding.rvCommandList.visibility = GONE
            binding.rvBot.visibility = VISIBLE
            binding.llBotSelected.visibility = GONE
            binding.tvTitle.visibility = VISIBLE
            binding.tvTitle.text = context.getString(R.string.bot)
        } else {
            binding.rvCommandList.visibility = VISIBLE
            binding.rvBot.visibility = GONE

            if (session.isAppType()) {
                binding.llBotSelected.visibility = GONE
                binding.tvTitle.visibility = VISIBLE
                binding.tvTitle.text = ApplicationHelper.getResourceString(R.string.bot_select_order_tip)
            } else {
                binding.llBotSelected.visibility = VISIBLE
                binding.tvTitle.visibility = GONE
            }
        }
    }

    private fun refreshBotInfoUI(bot: Bot) {
        BotUI.displayBotInfo(bot, binding.tvBotName, binding.ivBot)
    }


    /**
     * Taps are ignored while no bot is selected.
     */
    private fun bindOnClickCommandItemListener() {
        botCommandListAdapter.setOnItemClickListener { _, _, position ->
            val bot = selectedBot ?: return@setOnItemClickListener


            context.getCoroutineScope().launch {
                val activityContext = context
                // The item is read from the adapter by position, which matches
                // displayCurrentCommandList.
                val botCommand = botCommandListAdapter.getItem(position) as BotCommand
                // For "command", app sessions send just the localized command name. Other sessions
                // send "@" + bot name + a non-breaking space + command name: bot "Helper" and
                // command "Weather" give "@Helper Weather" with U+00A0 between the two words.
                when (botCommand.commandType) {
                    "command" -> {
                        val carbons = listOf(generateCarbonClientCommand(activityContext, bot, botCommand))
                        if (session.isAppType()) {
                            val content = botCommand.getNameI18n(activityContext)
                            botCommandListener?.onBotCommand(carbons, content)
                        } else {
                            val optimumName = bot.getOptimumName(activityContext)!! + "\u00A0" + botCommand.getNameI18n(activityContext)
                            val content = "@" + optimumName
                            botCommandListener?.onBotCommand(carbons, content)
                        }
                    }
                    "forward" -> {
                        // For "forward", the command string is treated as a URL and handed to the
                        // app's router.
                        UrlRouteHelper.routeUrl(activityContext, botCommand.command)
                    }
                    "invoke" -> {
                        // For "invoke", the command string is requested with GET on a background
                        // pool; the response is not used, and exceptions are only printed.
                        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
                            try {
                                HttpURLConnectionComponent.getInstance().getHttp(botCommand.command)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // unknown types are sent like a command, with errors only logged
                    else -> {
                        try {
                            val carbons = listOf(generateCarbonClientCommand(activityContext, bot, botCommand))
                            if (session.isAppType()) {
                                val content = botCommand.getNameI18n(activityContext)
                                botCommandListener?.onBotCommand(carbons, content)
                            } else {
                                val optimumName = bot.getOptimumName(activityContext)!! + "\u00A0" + botCommand.getNameI18n(activityContext)
                                val content = "@" + optimumName
                                botCommandListener?.onBotCommand(carbons, content)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    fun setBotCommandListener(botCommandListener: BotCommandListener) {
        this.botCommandListener = botCommandListener
    }

    /**
     * onBotSelect fires on a bot tap before the view switches to commands; onBotCommand receives
     * the generated carbon list and the text built for the message.
     */
    interface BotCommandListener {
        fun onBotSelect(bot: Bot)
        fun onBotCommand(carbonClients: List<CarbonClient?>, content: String?)
    }

    /**
     * BOT lists bots filtered by the input text; COMMAND lists the selected bot's commands.
     */
    enum class ViewMode {
        BOT,
        COMMAND
    }


}
