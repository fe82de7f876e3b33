/*
 * Holds the fixed text of an in-game guide book as an ordered list of raw page strings and turns
 * it into written-book item content on request. content() streams every raw page through
 * styledPage, which hands it to BookInk, wraps each inked Component as an unfiltered Filterable,
 * and passes the resulting list to a WrittenBookContent together with the title and author
 * constants. There is no mutable state: the page list is built once when the class initialises,
 * cannot be changed afterwards, and each call to content() builds new content from it. The
 * remaining accessors expose the raw pages, their count and the ink value, so tests can check the
 * text without building a book.
 */
package com.soldelio.magic.book;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The Novice's Primer, an authored written book. Each page is kept as raw text
 * with formatting codes and inked through {@link BookInk} when the book content
 * is built.
 */
public final class NovicesPrimer {

    /**
     * content() wraps this string with Filterable.passThrough, so the same text is used as both
     * the raw and the filtered title of the book. The first page spells out the title again as its
     * own literal, with a line break after "Novice's" and bold and reset codes around it. Renaming
     * this constant therefore leaves the first page's heading unchanged, and the two have to be
     * edited together if they are meant to match.
     */
    public static final String TITLE = "The Novice's Primer";
    /**
     * content() passes this value to WrittenBookContent as a plain String, not as a Filterable, so
     * it has no separate filtered form. The closing signature "- QVM" on the last page is a
     * separate literal inside the page text. Changing this constant alters only the author shown
     * for the book item, not the words signed at the end of the final page.
     */
    public static final String AUTHOR = "QVM";

    /**
     * Every member is static and the class is final, so this private constructor means no instance
     * is ever created. Callers reach the text only through the static methods below, and no
     * per-instance state exists that could drift between books.
     */
    private NovicesPrimer() {}

    /**
     * Each element becomes exactly one book page, in list order, because content() maps the stream
     * one to one and drops nothing. Lines are broken by hand with \n, and several pages stop
     * mid-sentence and carry on in the next element; for example, "A spare may sit in a square of
     * its own" ends one page and "just as well." opens the next. Inserting, removing or reordering
     * entries can therefore split a sentence across pages that no longer follow each other. §l, §o
     * and §r are the game's legacy bold, italic and reset codes. Some bold runs cross a line break
     * before their §r. List.of makes the list unmodifiable and rejects null elements, so a null
     * entry would fail while the class initialises.
     */
    private static final List<String> PAGES = List.of(
        "§lThe Novice's\nPrimer§r\n\n"
            + "Magic in this world is\n"
            + "not conjured from\n"
            + "nothing. It is §obuilt§r, in\n"
            + "four steps:\n",

        "§l1.§r Gather ordinary\n"
            + "materials.\n"
            + "§l2.§r Brew them into\n"
            + "§oreagents§r in an\n"
            + "Athanor.\n"
            + "§l3.§r Spend reagents to\n"
            + "inscribe §oscrolls§r at a\n"
            + "Sigil Desk.\n"
            + "§l4.§r Bind scrolls into a\n"
            + "§ospellbook§r.\n",

        "All four steps are\n"
            + "open to you.\n",

        "§lBuilding the Two§r\n\n"
            + "Both are made at an\n"
            + "ordinary §lcrafting\n"
            + "table§r.\n\n"
            + "§lThe Athanor§r\n"
            + "C C C\n"
            + "C F C\n"
            + "B B B\n"
            + "§oC copper, F furnace,\n"
            + "B brick§r\n",

        "§lThe Sigil Desk§r\n"
            + "P P P\n"
            + "W I W\n"
            + "W W W\n"
            + "§oP paper, W plank,\n"
            + "I ink sac§r\n",

        "§lThe Athanor§r\n\n"
            + "A squat furnace of\n"
            + "brick and copper. It\n"
            + "burns low and slow,\n"
            + "and it is the only\n"
            + "place a reagent can\n"
            + "be made.\n",

        "Place your materials\n"
            + "in its nine squares\n"
            + "and take what forms in\n"
            + "the vessel beside\n"
            + "them.\n\n"
            + "It will not accept\n"
            + "common recipes, and\n"
            + "no common bench will\n"
            + "accept its own.\n",

        "Neither it nor the Sigil\n"
            + "Desk will take from a\n"
            + "§lhopper§r, or give to\n"
            + "one. Both are worked\n"
            + "by hand.\n",

        "§lHow the Squares\n"
            + "Work§r\n\n"
            + "§lCount the items,\n"
            + "not the squares.§r At\n"
            + "the §lAthanor§r and at\n"
            + "the §lDesk§r alike.\n",

        "Where a recipe asks\n"
            + "for §l2§r of something,\n"
            + "two in §lone§r square\n"
            + "works, and so does\n"
            + "one in each of §ltwo§r.\n\n"
            + "A bigger pile is fine. It\n"
            + "takes what it needs\n"
            + "and §lleaves the\n"
            + "rest§r, so a full stack\n"
            + "works again and again.\n"
            + "A spare may sit in a\n"
            + "square of its own\n",

        "just as well.\n\n"
            + "Position does not\n"
            + "matter. Anything the\n"
            + "recipe does §lnot§r ask\n"
            + "for still stops it.\n",

        "§lThe Catalyst Slots§r\n\n"
            + "The Desk has §lfour§r\n"
            + "small squares below\n"
            + "the ring.\n\n"
            + "Rare things go there\n"
            + "-- and §lonly§r there. A\n"
            + "Ghast Tear, a Rabbit's\n"
            + "Foot, a Wither Rose:\n"
            + "the ring will not take\n"
            + "them at all, and the\n"
            + "catalyst squares will\n",

        "take nothing else.\n\n"
            + "So the ring is always\n"
            + "§oreagents§r, and never\n"
            + "more than the eight\n"
            + "you brewed.\n\n"
            + "If a working asks for\n"
            + "something rare, the\n"
            + "Desk has already told\n"
            + "you where it goes.\n"
            + "Look below the ring.\n",

        "§lOn the Cost§r\n\n"
            + "Reagents cost §lno\n"
            + "experience§r. Not to\n"
            + "brew, not to hold, not\n"
            + "to spend.\n\n"
            + "What you pay is\n"
            + "materials and nothing\n"
            + "else.\n",

        "They are also §lfreely\n"
            + "tradeable§r. A reagent\n"
            + "in your hand is the\n"
            + "same as a reagent in\n"
            + "any other --\n"
            + "unmarked, unbound,\n"
            + "and yours to give, sell\n"
            + "or hoard as you\n"
            + "please.\n\n"
            + "Every brew yields §l4§r.\n",

        "§lOn Casting§r\n\n"
            + "A scroll is not read in\n"
            + "an instant. The deeper\n"
            + "the §ocircle§r, the longer\n"
            + "the words take to\n"
            + "speak.\n\n"
            + "The small cantrips of\n"
            + "the §lfirst circle§r\n"
            + "leave your hand at\n"
            + "once.\n",

        "Higher circles demand\n"
            + "that you stand and\n"
            + "§lchannel§r.\n\n"
            + "Take damage while\n"
            + "channelling and the\n"
            + "words are lost. The\n"
            + "scroll is not.\n",

        "§lFeeding the Book§r\n\n"
            + "A bound book can\n"
            + "§lswallow a scroll§r\n"
            + "whole.\n\n"
            + "Hold the book, put the\n"
            + "scroll in your §loff\n"
            + "hand§r, then §lsneak§r\n"
            + "and use.\n",

        "The scroll is §lgone§r. In\n"
            + "its place the book\n"
            + "holds one §ocharge§r of\n"
            + "that spell.\n\n"
            + "It takes §lno\n"
            + "experience§r.\n",

        "A book holds only the\n"
            + "circles its rank allows,\n"
            + "and only so many\n"
            + "charges in all -- §l20§r\n"
            + "in the first rank, more\n"
            + "in each above it. It will\n"
            + "say so when it\n"
            + "refuses.\n",

        "§lReading From It§r\n\n"
            + "§lSneak§r and use with\n"
            + "an empty off hand to\n"
            + "§lchoose§r. Each press\n"
            + "moves to the next\n"
            + "spell it holds.\n\n"
            + "Then simply §luse§r the\n"
            + "book, without sneaking,\n"
            + "to cast what you\n"
            + "chose.\n",

        "One §ocharge§r is spent,\n"
            + "and only when the\n"
            + "spell takes hold.\n"
            + "Interrupted or\n"
            + "wasted, you lose\n"
            + "nothing.\n\n"
            + "It costs §lno\n"
            + "experience§r.\n",

        "§lWhat It Does Idle§r\n\n"
            + "A book need not be\n"
            + "held or read to be\n"
            + "worth carrying.\n\n"
            + "While one is anywhere\n"
            + "about you it lends you\n"
            + "§larmour§r, quickens\n"
            + "your §ldigging§r, and\n"
            + "from the second rank\n"
            + "up steadies your\n"
            + "§lstrike§r.\n",

        "Only your §lfinest§r\n"
            + "book counts. Carrying\n"
            + "three is no better\n"
            + "than carrying the\n"
            + "best one.\n\n"
            + "Lose the book and the\n"
            + "gift goes with it.\n",

        "§lThe Ladder§r\n\n"
            + "A book is not\n"
            + "replaced. It is §lgrown§r.\n\n"
            + "Lay the old book in\n"
            + "the centre of the\n"
            + "Desk with the right\n"
            + "offering in the ring,\n"
            + "and it becomes the\n"
            + "next rank.\n",

        "Its §ocharges§r come with\n"
            + "it. So does the name\n"
            + "of whoever wrote it. It\n"
            + "is the same book.\n\n"
            + "Each rank holds\n"
            + "§ldeeper circles§r,\n"
            + "more charges, and\n"
            + "casts with greater\n"
            + "force.\n",

        "What a rank asks for\n"
            + "is written in the\n"
            + "§lCodex§r, and shown on\n"
            + "the Desk's own panel.\n",

        "§lThe Vade Mecum§r\n\n"
            + "The second rank. A\n"
            + "handbook for the\n"
            + "road.\n\n"
            + "Its numbers are in the\n"
            + "Codex.\n",

        "To make one, lay a\n"
            + "Commonplace Book in\n"
            + "the centre and ring it\n"
            + "with:\n\n"
            + "§l3§r Quintessence §l2§r\n"
            + "Brimstone §l2§r Natron\n\n"
            + "and set §l1 Obsidian§r in\n"
            + "a §lcatalyst square§r\n"
            + "below the ring. It will\n"
            + "not go in the ring.\n",

        "§lOf Greater Force§r\n\n"
            + "A finer book does not\n"
            + "make a bolt bite\n"
            + "deeper.\n\n"
            + "What it lengthens is\n"
            + "what §llingers§r -- the\n"
            + "frost that holds a\n"
            + "beast, the vines that\n"
            + "snare it, the slow drift\n"
            + "of a fall.\n",

        "A book never makes a\n"
            + "spell §oworse§r than\n"
            + "reading it from the\n"
            + "scroll in your own\n"
            + "hand. The scroll is the\n"
            + "floor, never the\n"
            + "ceiling.\n",

        "§lThe Travel School§r\n\n"
            + "Five workings, and\n"
            + "the first is worth\n"
            + "nothing without the\n"
            + "others.\n",

        "§lMark§r sets a sigil into\n"
            + "a block. §lRecall§r\n"
            + "carries you back to it,\n"
            + "§lso long as it lies in\n"
            + "the world you\n"
            + "stand in§r.\n\n"
            + "§lTransvection§r\n"
            + "carries you to it\n"
            + "wherever it lies, world\n"
            + "to world.\n",

        "§lGate Travel§r opens a\n"
            + "standing door where\n"
            + "you are, and\n"
            + "§lanother at the far\n"
            + "end§r. Step into either\n"
            + "and you come out of\n"
            + "the other.\n",

        "It carries §lwhatever\n"
            + "walks into it§r -- you,\n"
            + "your beasts, and\n"
            + "whatever is chasing\n"
            + "you -- and both\n"
            + "doors close together\n"
            + "when their minute is\n"
            + "up.\n",

        "Break a frame block\n"
            + "and that end shuts at\n"
            + "once. The far door\n"
            + "stands until its own\n"
            + "time runs out.\n\n"
            + "Each needs §lroom to\n"
            + "stand§r. Cast it in a\n"
            + "hole and it will not\n"
            + "open at all.\n",

        "§lWaygate§r opens the\n"
            + "same pair of doors\n"
            + "and leaves them\n"
            + "standing for §lhalf an\n"
            + "hour§r. Dispel will not\n"
            + "touch them.\n\n"
            + "It is the longest way\n"
            + "of the five, and the\n"
            + "only one that leaves\n"
            + "a road open behind\n"
            + "you.\n",

        "A marked block is\n"
            + "hard as §lobsidian§r to\n"
            + "pick and to blast, and\n"
            + "glimmers faintly so\n"
            + "you can find it again.\n\n"
            + "It is still the same\n"
            + "block. It has not\n"
            + "become obsidian and\n"
            + "will not behave as\n"
            + "obsidian in any other\n"
            + "way.\n",

        "§lStanding in a Gate§r\n\n"
            + "A doorway does not\n"
            + "snatch you as you\n"
            + "walk past it. §lStand in\n"
            + "it§r -- about a second\n"
            + "-- and it takes you.\n\n"
            + "Step out and that\n"
            + "moment drains away\n"
            + "fast. Step back in and\n"
            + "begin again.\n",

        "You arrive §obeside§r the\n"
            + "far frame rather than\n"
            + "inside it, so nothing\n"
            + "carries you straight\n"
            + "back.\n",

        "§lSetting a Mark§r\n\n"
            + "Cast §lMark§r at any\n"
            + "block within sixteen\n"
            + "paces. Any block at all\n"
            + "-- there is nothing\n"
            + "you must build.\n\n"
            + "Cast it at nothing and\n"
            + "the scroll comes back\n"
            + "to you.\n",

        "Cast it at a block\n"
            + "already marked and\n"
            + "nothing happens, and\n"
            + "again the scroll comes\n"
            + "back. A sigil is not\n"
            + "renewed; it is simply\n"
            + "already there.\n\n"
            + "§lBreak the block\n"
            + "and the sigil is\n"
            + "gone.§r\n",

        "§lBinding a Recall§r\n\n"
            + "A new §lRecall Scroll§r\n"
            + "is §lunbound§r and goes\n"
            + "nowhere.\n\n"
            + "§lTouch it to a\n"
            + "marked block§r --\n"
            + "hold it and use it on\n"
            + "the block -- and it\n"
            + "fixes itself there for\n"
            + "good.\n",

        "It will not bind to a\n"
            + "block that bears no\n"
            + "sigil. It will tell you so.\n\n"
            + "Once bound it cannot\n"
            + "be bound again.\n",

        "A §lTransvection\n"
            + "Scroll§r binds the very\n"
            + "same way, and to the\n"
            + "same sigils. Which\n"
            + "scroll you cast\n"
            + "decides how far it will\n"
            + "reach, not where it\n"
            + "was bound.\n",

        "§lWhen the Mark Is\n"
            + "Gone§r\n\n"
            + "A bound scroll does\n"
            + "§lnot§r care whether its\n"
            + "sigil still stands.\n\n"
            + "Break the marked\n"
            + "block and every\n"
            + "scroll already bound\n"
            + "there still carries you\n"
            + "to that spot.\n",

        "What you cannot do is\n"
            + "bind a §onew§r one. So a\n"
            + "stock of bound\n"
            + "scrolls runs out as\n"
            + "you spend it, and is\n"
            + "never taken from you\n"
            + "all at once.\n\n"
            + "You arrive §labove§r\n"
            + "whatever has been\n"
            + "piled there.\n",

        "§lThings Left Behind§r\n\n"
            + "Some workings do not\n"
            + "end when the words\n"
            + "do. They §lstay§r, and\n"
            + "then they §lfade§r.\n\n"
            + "A §owitchlight§r is one. So\n"
            + "are the two below.\n",

        "Each keeps its own\n"
            + "hour. Break what it\n"
            + "left and the working\n"
            + "ends early -- no\n"
            + "harm done, and\n"
            + "nothing of yours is\n"
            + "taken with it.\n",

        "What a working\n"
            + "displaced, it §lputs\n"
            + "back§r. Lay a span\n"
            + "over water and the\n"
            + "water returns when it\n"
            + "fades.\n",

        "§lThe Ward Sigil§r\n\n"
            + "Burns a glyph into the\n"
            + "air against any\n"
            + "surface you can see.\n\n"
            + "While it holds, §lnothing\n"
            + "hostile will spawn§r\n"
            + "near it, and anything\n"
            + "hostile that wanders\n"
            + "in is §lshoved back\n"
            + "out§r. It does them no\n"
            + "harm.\n",

        "It is a glyph, not a\n"
            + "wall. You may walk\n"
            + "through it.\n",

        "§lThe Span§r\n\n"
            + "Lays a walkway of\n"
            + "conjured planks\n"
            + "straight ahead of you.\n\n"
            + "It crosses air and\n"
            + "water alike, and\n"
            + "§lsteps over§r\n"
            + "whatever is already\n"
            + "there rather than\n"
            + "stopping. It will not\n"
            + "break anything to\n",

        "make room.\n\n"
            + "When it fades,\n"
            + "whatever stood on it\n"
            + "§lfalls§r. Be across by\n"
            + "then.\n",

        "§lDispel§r\n\n"
            + "Unmakes every\n"
            + "conjured working\n"
            + "within reach --\n"
            + "§lwards§r, §lspans§r,\n"
            + "§lwitchlights§r -- and\n"
            + "does not care who\n"
            + "laid them.\n",

        "What they displaced is\n"
            + "put back, exactly as it\n"
            + "would be when they\n"
            + "faded on their own.\n\n"
            + "A working half in\n"
            + "reach is taken §lwhole§r.\n"
            + "Half a bridge is worse\n"
            + "than none.\n\n"
            + "It is not a hostile act.\n",

        "§lWhat Dispel Will Not\n"
            + "Touch§r\n\n"
            + "A §lsigil§r set into stone\n"
            + "is not a conjured\n"
            + "thing. Dispel passes\n"
            + "over it, and over the\n"
            + "hardness it lends the\n"
            + "block.\n",

        "Your marks are safe\n"
            + "from it, and so are\n"
            + "another's. They end\n"
            + "one way only: break\n"
            + "the block.\n\n"
            + "It touches no\n"
            + "ordinary block either\n"
            + "-- only what was\n"
            + "conjured, and only\n"
            + "what this art\n"
            + "conjured.\n",

        "§lGround Made Holy§r\n\n"
            + "Some workings are\n"
            + "meant to stand.\n"
            + "§lConsecrated§r\n"
            + "ground is one. It does\n"
            + "not fade, and it is §lnot\n"
            + "dispelled§r.\n",

        "Dispel unmakes what\n"
            + "was going to end\n"
            + "anyway. A thing built\n"
            + "to last is not that.\n\n"
            + "A §lwaygate§r is not one\n"
            + "of them. Its two doors\n"
            + "stand for half an\n"
            + "hour and then fade\n"
            + "together -- unless\n"
            + "you break a frame,\n"
            + "which shuts that end\n"
            + "and leaves the other\n",

        "standing.\n\n"
            + "Break the stone and\n"
            + "the consecrated\n"
            + "ground ends. Nothing\n"
            + "else will.\n",

        "§lConsecration§r\n\n"
            + "A burst of clean light\n"
            + "about you.\n\n"
            + "It sears the §lundead§r\n"
            + "-- and nothing else at\n"
            + "all. A neighbour, a\n"
            + "horse, a villager\n"
            + "standing beside a\n"
            + "skeleton takes\n"
            + "nothing.\n",

        "§lIt never touches\n"
            + "you.§r\n\n"
            + "The Wither is undead\n"
            + "and burns like the\n"
            + "rest, for all its\n"
            + "strength.\n",

        "§lSettling§r\n\n"
            + "A working does not let\n"
            + "go of you the moment\n"
            + "it is done. After every\n"
            + "cast -- from a scroll\n"
            + "or from the book --\n"
            + "you must let it §lsettle§r\n"
            + "before the next.\n",

        "Settling takes as long\n"
            + "as the casting did, and\n"
            + "never less than a\n"
            + "second. A cantrip\n"
            + "frees you at once; a\n"
            + "great working holds\n"
            + "you for its full span.\n",

        "You will be told if you\n"
            + "reach too soon, and it\n"
            + "costs you nothing: no\n"
            + "scroll, no charge, no\n"
            + "rank.\n",

        "§lThe Book's\n"
            + "Strength§r\n\n"
            + "A book of high rank\n"
            + "makes §lits own§r\n"
            + "castings stronger. It\n"
            + "does §lnot§r strengthen\n"
            + "a scroll you cast\n"
            + "from the hand, even\n"
            + "while you carry it.\n",

        "That is deliberate. If\n"
            + "carrying the book\n"
            + "were enough, no one\n"
            + "would ever spend a\n"
            + "charge, and the whole\n"
            + "purpose of feeding\n"
            + "scrolls into it would\n"
            + "be gone.\n",

        "§lThe Sky is Shared§r\n\n"
            + "The weather workings\n"
            + "change the sky for\n"
            + "§leveryone§r, not just\n"
            + "you. One storm is\n"
            + "everybody's storm.\n",

        "So the sky will not be\n"
            + "called twice over.\n"
            + "After you work the\n"
            + "weather you must wait\n"
            + "out that working, and\n"
            + "as long again after it\n"
            + "-- and §lall three§r\n"
            + "weather workings\n"
            + "share the one waiting.\n",

        "The Desk will tell you\n"
            + "how long remains, and\n"
            + "it costs you nothing to\n"
            + "be told: a refusal\n"
            + "spends no scroll and\n"
            + "no rank.\n",

        "§lThe Codex§r\n\n"
            + "This book teaches the\n"
            + "§lcraft§r: the loop, the\n"
            + "gestures, the rules of\n"
            + "the squares.\n",

        "It does §lnot§r list the\n"
            + "reagents, the\n"
            + "workings or the ranks.\n"
            + "Those change with\n"
            + "every season of the\n"
            + "art, and a written list\n"
            + "goes stale.\n",

        "Make an §lArcane\n"
            + "Codex§r at the Desk --\n"
            + "a book and one\n"
            + "Quintessence, and it\n"
            + "costs you nothing. It\n"
            + "writes itself anew\n"
            + "whenever you carry\n"
            + "it.\n",

        "§lThe One Fast\n"
            + "Working§r\n\n"
            + "Every spell takes\n"
            + "longer to cast the\n"
            + "deeper its §ocircle§r.\n"
            + "There is one\n"
            + "exception, and it is\n"
            + "worth knowing before\n"
            + "you need it.\n",

        "§lUndying§r is of the\n"
            + "eighth circle and\n"
            + "casts in §lhalf a\n"
            + "second§r -- and\n"
            + "nothing can shake it\n"
            + "loose once begun.\n",

        "It is meant for the\n"
            + "moment you are\n"
            + "already being struck.\n"
            + "A working that took\n"
            + "four seconds would\n"
            + "be no use to you then.\n",

        "§lWhen You Die§r\n\n"
            + "The craft keeps two\n"
            + "promises about dying,\n"
            + "and neither asks you\n"
            + "to remember anything.\n",

        "A §obook§r is never\n"
            + "dropped. It is lifted\n"
            + "from you before\n"
            + "anything falls and\n"
            + "handed back when you\n"
            + "rise -- unless you\n"
            + "stowed it inside\n"
            + "something else.\n",

        "And a §lSoul Tether§r,\n"
            + "once laid, takes the\n"
            + "death instead. You\n"
            + "rise where you laid it,\n"
            + "half-whole, carrying\n"
            + "everything, and the\n"
            + "tether is spent.\n",

        "§lWhat Comes Next§r\n\n"
            + "The Desk's outer ring\n"
            + "takes only §oreagents§r\n"
            + "-- it will refuse\n"
            + "anything else outright.\n"
            + "Rare things go in the\n"
            + "§lcatalyst squares§r\n"
            + "below it.\n",

        "Both stations now\n"
            + "show their own\n"
            + "§lrecipes§r beside them.\n"
            + "Page through with the\n"
            + "arrows; it tells you\n"
            + "what each wants,\n"
            + "where it goes, and\n"
            + "whether you have it.\n",

        "You have the Athanor.\n"
            + "The §oSigil Desk§r\n"
            + "inscribes what you\n"
            + "brew; the §oCommonplace\n"
            + "Book§r binds what you\n"
            + "inscribe.\n\n"
            + "The §lthird§r and\n"
            + "§lfourth§r circles are\n"
            + "open to you, and\n"
            + "books finer than your\n"
            + "first.\n",

        "Brew. Lay in a stock.\n"
            + "The Codex knows the\n"
            + "rest.\n\n"
            + "There is a great deal\n"
            + "more coming. §o- QVM§r\n");

    // Ink colour for the primer's pages.
    private static final int INK = BookInk.INK;

    /** Exposed for tests. */
    public static final int INK_FOR_TESTING = INK;

    /** Inks a page body (see {@link BookInk}). */
    public static Component styledPage(String raw) {
        // Delegates the whole job to BookInk.styledPage, so every change in how raw codes become
        // styled text happens there, not here. content() reaches this method through a method
        // reference, which means a test that inks one raw page through this entry point goes
        // through the same conversion as the full book. It does not need the whole
        // WrittenBookContent to be built first.
        return BookInk.styledPage(raw);
    }

    /**
     * Builds the complete book content from scratch on each call and caches nothing. Every
     * invocation inks all pages again, and the work grows with the number of entries in PAGES.
     * Callers that need the content repeatedly get a new, equal object each time rather than a
     * shared one. The method reads only the static page list and the two constants, so calls do
     * not depend on what was called before and may come in any order.
     */
    public static WrittenBookContent content() {
        // The pipeline runs in order: raw string, then the inked Component from styledPage, then
        // Filterable.passThrough. passThrough uses the same component for both the raw and the
        // filtered view, so a player with text filtering sees the same page as anyone else.
        // Stream.toList keeps encounter order and returns an unmodifiable list. The first element
        // of PAGES, holding the title lines, becomes page one, and the element signed "- QVM"
        // becomes the last page.
        List<Filterable<Component>> pages = PAGES.stream()
            .map(NovicesPrimer::styledPage)
            .map(Filterable::passThrough)
            .toList();
        // The constructor arguments are the filtered title, the plain author, generation 0, the
        // pages and the resolved flag. Generation 0 marks the book as an original rather than a
        // copy of an original or a copy of a copy. Passing true for resolved tells the game that
        // the page components are already final, so no resolution pass runs on them when a player
        // opens the book. The title's Filterable is built from the String constant, while the
        // pages use the Component list built above.
        return new WrittenBookContent(
            Filterable.passThrough(TITLE), AUTHOR, 0, pages, true);
    }

    /**
     * Returns the raw page strings before inking, with their § codes and \n breaks intact, so a
     * test can inspect wording, line lengths or code pairing directly. Because PAGES came from
     * List.of, any attempt by a caller to add, remove or replace an entry throws
     * UnsupportedOperationException. That keeps the text seen by tests the same text that
     * content() inks.
     */
    public static List<String> pagesForTesting() {
        // The field itself is returned without a defensive copy. That is enough here because the
        // list is unmodifiable and its elements are immutable Strings, so no caller can change
        // what later calls to content() will produce.
        return PAGES;
    }

    /**
     * The result equals the number of pages in the book that content() builds, because the stream
     * maps each string to one page and filters none out. Adding a page entry raises this count by
     * one, and joining two entries lowers it by one. A test can compare this number with the size
     * of the content's page list to catch a mismatch between the raw text and the built book.
     */
    public static int pageCount() {
        // size() on the unmodifiable list is computed from the fixed contents, so this value never
        // changes while the program runs.
        return PAGES.size();
    }
}
