/*
 * Checks the loss rule, the attack walk and the landing slot against placements written straight
 * into fields. Each test first reaches play, then picks a chapter whose roles are reloaded, sets
 * the sides and the boat, and calls checkLoss or computeLandingSlot directly; a result of 1 is a
 * loss and 0 is none.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that play rests on, on placements set role by role: side is 1 left, 2 right and 0
 * aboard, and ship.side is the ship's bank.
 */
public class GameRulesTest extends GameHarness
{
	private PlayerSprite[] roles;
	private WalkSprite ship;

	@Before
	public void setUp() throws Exception
	{
		start();
		toPlay();
		ship = ship();
	}

	private void chapter(int chapter) throws Exception
	{
		game.chapter = chapter;
		// Reloading replaces the roles array, so the field is read again afterwards.
		game.loadLevelRoles();
		roles = roles();
	}

	/** Puts each role on the side its digit gives, from role 0 on. */
	private void place(String sides)
	{
		for (int i = 0; i < roles.length; i++)
		{
			// The string must hold at least one digit per role or charAt throws; "101" puts roles
			// 0 and 2 on side 1 and role 1 aboard.
			roles[i].side = sides.charAt(i) - '0';
		}
	}

	private void boat(boolean full, int side)
	{
		ship.leftSeatTaken = full;
		ship.rightSeatTaken = full;
		// Only the ship's fields change and no role is moved, so place must give riders side 0
		// itself.
		ship.side = side;
	}

	@Test
	public void chapterOneLosesTheFireAntWithXiaoLangLangWithoutTheStinkBug() throws Exception
	{
		chapter(1);
		place("101");
		// With role 1 aboard, roles 0 and 2 left together on side 1 is a loss; all three on side
		// 1, or one each aboard, left and right, is not.
		assertEquals(1, game.checkLoss());
		place("111");
		assertEquals(0, game.checkLoss());
		place("012");
		assertEquals(0, game.checkLoss());
	}

	@Test
	public void chapterTwoJudgesAFullBoatOrTheBankWithoutTheShip() throws Exception
	{
		chapter(2);
		boat(true, 1);
		place("100111");
		assertEquals(1, game.checkLoss());
		place("001111");
		assertEquals(0, game.checkLoss());

		boat(false, 1);
		place("122111");
		assertEquals(1, game.checkLoss());
		place("222111");
		assertEquals(0, game.checkLoss());
		// The ship's own bank is not judged.
		place("211111");
		assertEquals(0, game.checkLoss());

		boat(false, 2);
		place("112122");
		assertEquals(1, game.checkLoss());
		place("112222");
		assertEquals(0, game.checkLoss());
	}

	@Test
	public void chapterThreeCountsTheShipsBankWhenTheBoatIsEmptyAndTheOtherBankWhenNot() throws Exception
	{
		chapter(3);
		boat(false, 1);
		place("122111");
		assertEquals(1, game.checkLoss());
		place("111111");
		assertEquals(0, game.checkLoss());
		place("222111");
		assertEquals(0, game.checkLoss());

		ship.leftSeatTaken = true;
		place("122110");
		// With the left seat taken, the ship's bank is no longer judged: "122110" passes, while
		// "211220" loses on side 2.
		assertEquals(0, game.checkLoss());
		place("211220");
		assertEquals(1, game.checkLoss());
	}

	@Test
	public void chapterFourGuardsTheFamilyFromTheAntAndEachOther() throws Exception
	{
		chapter(4);
		boat(false, 1);
		place("11111111");
		assertEquals(0, game.checkLoss());
		// The fire ant without the stink bug.
		place("11111112");
		assertEquals(1, game.checkLoss());
		place("22222212");
		assertEquals(0, game.checkLoss());
		// Father with a daughter, without the mother.
		place("12111111");
		assertEquals(1, game.checkLoss());
		// Mother with a son, without the father.
		place("21122211");
		assertEquals(1, game.checkLoss());
		place("11222211");
		assertEquals(0, game.checkLoss());

		boat(true, 1);
		// With the boat full on bank 1, roles 6 and 7 aboard pass, while roles 0 and 6 aboard with
		// role 7 on side 1 lose.
		place("11111100");
		assertEquals(0, game.checkLoss());
		place("01111101");
		assertEquals(1, game.checkLoss());
		place("00111111");
		assertEquals(0, game.checkLoss());
	}

	@Test
	public void chapterFoursAttackersWalkToTheRoleTheyStrike() throws Exception
	{
		chapter(4);
		boat(false, 1);
		place("21111111");
		roles[0].slot = 8;
		roles[2].setPosition(game.slotX[5], 129);
		roles[2].slot = 5;
		int x = roles[1].bounds.x;
		// Forcing state 15 starts the attack; after six ticks role 1 has walked right.
		game.state = 15;
		tick(6);
		assertTrue(roles[1].bounds.x > x);

		// The fire ant back alone on the left, landed left of the role it strikes.
		chapter(4);
		place("11111112");
		roles[6].slot = 0;
		roles[6].setPosition(game.slotX[0], 129);
		roles[0].slot = 6;
		roles[0].setPosition(game.slotX[6], 129);
		game.state = 15;
		// Capped at 100 updates; the attack has to end in state 9.
		for (int i = 0; i < 100 && game.state == 15; i++)
		{
			game.update();
		}
		assertEquals(9, game.state);
	}

	@Test
	public void landingSlotIsNextToTheRolesOnThatBank() throws Exception
	{
		chapter(1);
		boat(false, 1);
		place("111");
		// With the ship on side 1, a full left bank gives slot 4 and an empty one gives 7; on side
		// 2, roles in slots 8 and 9 give 10, and an empty right bank gives 8.
		assertEquals(4, game.computeLandingSlot());
		place("222");
		assertEquals(7, game.computeLandingSlot());

		boat(false, 2);
		place("221");
		roles[0].slot = 8;
		roles[1].slot = 9;
		assertEquals(10, game.computeLandingSlot());
		place("111");
		assertEquals(8, game.computeLandingSlot());
	}
}
