/*
 * Checks the message kinds a DbMessage can carry. Locking and unlocking each keep their own uid,
 * setting unlocked clears the locked state, and the stop and backup kinds are recognised.
 */
package de.zenlatro.config.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DbMessageTest
{
	@Test
	void MessageKindsWithLockUid()
	{
		DbMessage message = new DbMessage();
		message.set_locked(42);
		assertTrue(message.is_locked());
		assertEquals(42, message.get_lock_uid());
		message.set_unlocked(7);
		assertTrue(message.is_unlocked());
		assertFalse(message.is_locked());
		assertEquals(7, message.get_unlock_uid());
		message.set_stop();
		assertTrue(message.is_stop());
		assertTrue(new DbMessage(DbMessage.MESSAGE_BACKUP).is_backup());
		// An empty kind string matches none of the kinds.
		assertFalse(new DbMessage("").is_stop());
	}
}
