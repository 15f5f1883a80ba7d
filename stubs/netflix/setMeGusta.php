<?php
// STAND-IN: toggles the user's mark 'megusta' on the element.
require __DIR__ . '/comun.php';
marca('megusta', true);
